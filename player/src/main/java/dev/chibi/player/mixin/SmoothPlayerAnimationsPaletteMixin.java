/*
 * Rescales the head bone of another mod's rig model each frame, right after its animation sampler
 * fills the frame's bone palette. The injected callback reads the shown frame, the palette, the
 * bone index table and the frame's player through reflected fields. A single lazy lookup resolves
 * those fields once and caches them in static fields shared by every instance. It then checks the
 * player's effective body profile and head scale in the config, and multiplies the head bone's
 * basis entries by one factor.
 */
package dev.chibi.player.mixin;

import dev.chibi.player.BodyProfiles;
import dev.chibi.player.StaturefyConfig;

import java.lang.reflect.Field;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the model's head inside Smooth Player Animations'
 * {@code RigPlayerModel.pose}, right after {@code PlayerAnimations.sample} has written
 * this frame's bone matrices into {@code Frame.palette}.
 *
 * <p>The head bone's palette entry is rescaled in place so that the length of its first
 * basis vector equals the configured head scale. Only the 3x3 basis entries are touched;
 * the translation entries stay as SPA wrote them.
 *
 * <p>SPA's classes are only present when that mod is installed, so its fields are read
 * through {@link Field} and every reflective failure is swallowed.
 */
@Pseudo
@Mixin(targets = "com.huaxiaosheng.spapacks.client.RigPlayerModel")
public abstract class SmoothPlayerAnimationsPaletteMixin {

	/**
	 * Cached reflective handles, filled by staturefy$lookup on the first callback; all four are
	 * null until then.
	 */
	private static Field staturefy$shownField;
	private static Field staturefy$paletteField;
	private static Field staturefy$bonesField;
	private static Field staturefy$playerField;
	/**
	 * Set before any lookup runs, so class and field resolution is attempted at most once per
	 * class load.
	 */
	private static boolean staturefy$lookupDone;

	/**
	 * The nine basis entries of a bone's 3x4 palette matrix; entries 3, 7 and 11
	 * (translation) are left untouched.
	 */
	private static final int[] staturefy$LINEAR = {0, 1, 2, 4, 5, 6, 8, 9, 10};

	@Inject(
		method = "pose(Lcom/huaxiaosheng/spapacks/client/RigPlayerModel$Frame;Lnet/minecraft/client/player/AbstractClientPlayer;FFF)V",
		at = @At(
			value = "INVOKE",
			target = "Lcom/huaxiaosheng/spapacks/client/PlayerAnimations;sample(Lnet/minecraft/client/player/AbstractClientPlayer;D[[FLcom/huaxiaosheng/spapacks/animation/external/ExternalPose;[[F[Lorg/joml/Quaternionf;[Lorg/joml/Vector3f;)V",
			shift = At.Shift.AFTER
		)
	)
	private void staturefy$scaleHeadBone(CallbackInfo ci) {
		try {
			Object frame = staturefy$shown().get(this);
			if (frame == null) {
				return;
			}
			float[][] palette = (float[][]) staturefy$palette().get(frame);
			if (palette == null || palette.length == 0) {
				return;
			}
			// Entry 0 of this table is taken as the palette row of the head bone.
			int[] bones = (int[]) staturefy$bones().get(this);
			if (bones == null || bones.length == 0) {
				return;
			}
			Object playerObject = staturefy$player().get(frame);
			if (!(playerObject instanceof Player player)) {
				return;
			}
			// Players on the vanilla profile keep the vanilla head size.
			if (BodyProfiles.VANILLA.id().equals(StaturefyConfig.effectiveProfile(player.getUUID()))) {
				return;
			}

			float scale = StaturefyConfig.profileFor(player.getUUID()).headScale();
			// A scale of exactly 1 leaves the bone as sampled and skips the matrix work.
			if (scale == 1.0F) {
				return;
			}

			float[] m = palette[bones[0]];
			// Twelve floats are needed because the matrix is 3x4 and the basis indices reach 10.
			if (m == null || m.length < 12) {
				return;
			}

			// Current scale of the head bone, taken from the length of its first basis vector.
			float rx = m[0];
			float ry = m[1];
			float rz = m[2];
			float length = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
			// A near-zero basis length would make the factor blow up, so such a bone is left as it
			// is.
			if (length < 1.0e-6F) {
				return;
			}

			// Dividing by the current length makes the first basis vector's new length equal the
			// scale. For example, with length 0.5 and scale 1.2 the factor is 2.4, so the vector
			// grows to length 1.2. All nine basis entries get the same factor, which keeps their
			// ratios and changes only the size.
			float factor = scale / length;
			for (int i : staturefy$LINEAR) {
				m[i] *= factor;
			}
		} catch (ReflectiveOperationException | LinkageError | ClassCastException ignored) {
		}
	}

	/**
	 * Each accessor runs the lookup on first use and afterwards returns the cached handle.
	 */
	private static Field staturefy$shown()
		throws ReflectiveOperationException {
		staturefy$lookup();
		return staturefy$shownField;
	}

	private static Field staturefy$palette()
		throws ReflectiveOperationException {
		staturefy$lookup();
		return staturefy$paletteField;
	}

	private static Field staturefy$bones()
		throws ReflectiveOperationException {
		staturefy$lookup();
		return staturefy$bonesField;
	}

	private static Field staturefy$player()
		throws ReflectiveOperationException {
		staturefy$lookup();
		return staturefy$playerField;
	}

	private static void staturefy$lookup()
		throws ReflectiveOperationException {
		if (staturefy$lookupDone) {
			// The player handle is cached last, so a null one means the first lookup failed partway;
			// every later call fails the same way instead of handing back null handles.
			if (staturefy$playerField == null) {
				throw new ReflectiveOperationException("Smooth Player Animations field lookup failed");
			}
			return;
		}
		staturefy$lookupDone = true;
		ClassLoader loader = SmoothPlayerAnimationsPaletteMixin.class.getClassLoader();
		// Passing false to forName loads the class without running its static initializers.
		Class<?> rig = Class.forName("com.huaxiaosheng.spapacks.client.RigPlayerModel", false, loader);
		Class<?> frame = Class.forName("com.huaxiaosheng.spapacks.client.RigPlayerModel$Frame", false, loader);

		staturefy$shownField = rig.getDeclaredField("shown");
		staturefy$shownField.setAccessible(true);
		staturefy$bonesField = rig.getDeclaredField("bones");
		staturefy$bonesField.setAccessible(true);
		// palette and player are declared on the nested Frame class, while shown and bones belong
		// to the rig model itself.
		staturefy$paletteField = frame.getDeclaredField("palette");
		staturefy$paletteField.setAccessible(true);
		staturefy$playerField = frame.getDeclaredField("player");
		staturefy$playerField.setAccessible(true);
	}
}
