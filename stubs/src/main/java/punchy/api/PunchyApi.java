// Stands in for Punchy's API: menu rows, arm-pose hooks by scope, and which hand Punchy draws.
package punchy.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.menu.api.Text;

public final class PunchyApi {
    private static final List<Toggle> TOGGLES = new ArrayList<>();
    private static final Map<String, Map<String, Consumer<ArmPose>>> ARM_POSES = new HashMap<>();
    private static boolean active;
    private static final String[] HAND_OWNERS = new String[2];

    private PunchyApi() {
    }

    public static void menuRows(String modId, String section, Text title, Consumer<Rows> rows) {
        rows.accept(new Rows(modId, section));
    }

    public static void armPose(String id, String scope, Consumer<ArmPose> hook) {
        ARM_POSES.computeIfAbsent(scope, key -> new LinkedHashMap<>()).put(id, hook);
    }

    public static boolean isActive() {
        return active;
    }

    public static String handOwner(boolean mainHand) {
        return HAND_OWNERS[mainHand ? 0 : 1];
    }

    /** Punchy turned on, drawing the given hands itself. */
    public static void setHandOwners(boolean isActive, String mainHand, String offHand) {
        active = isActive;
        HAND_OWNERS[0] = mainHand;
        HAND_OWNERS[1] = offHand;
    }

    public static List<Toggle> toggles() {
        return TOGGLES;
    }

    /** A fresh arm pose with every hook of the scope applied. */
    public static ArmPose evaluate(String scope) {
        ArmPose pose = new ArmPose();
        ARM_POSES.getOrDefault(scope, Map.of()).values().forEach(hook -> hook.accept(pose));
        return pose;
    }

    public static final class Rows {
        private final String modId;
        private final String section;

        private Rows(String modId, String section) {
            this.modId = modId;
            this.section = section;
        }

        public Rows toggle(String id, Text label, Text description, BooleanSupplier getter, Consumer<Boolean> setter, boolean defaultValue) {
            TOGGLES.add(new Toggle(modId + "/" + section + "/" + id, label, description, getter, setter, defaultValue));
            return this;
        }
    }

    public record Toggle(String id, Text label, Text description, BooleanSupplier getter, Consumer<Boolean> setter, boolean defaultValue) {
        public void click() {
            setter.accept(!getter.getAsBoolean());
        }
    }

    /** The first-person arm's transform, with named pivots in arm space. */
    public static final class ArmPose {
        public static final Vector3f SHOULDER = new Vector3f(-0.3125F, 0.125F, 0.0F);
        private final Matrix4f matrix = new Matrix4f();

        public Pivot pivot(String name) {
            if (!name.equals("shoulder")) {
                throw new IllegalArgumentException("Unknown pivot " + name);
            }
            return new Pivot(SHOULDER);
        }

        public Matrix4f matrix() {
            return matrix;
        }

        public final class Pivot {
            private final Vector3f at;

            private Pivot(Vector3f at) {
                this.at = at;
            }

            public void scale(float factor) {
                matrix.translate(at).scale(factor).translate(-at.x, -at.y, -at.z);
            }
        }
    }
}
