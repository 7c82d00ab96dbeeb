/*
 * Client setup: loads the config, resets the config screen font on each resource reload, starts
 * the optional Punchy integration, adds the /staturefy command, and makes sure the Essential
 * cosmetic mixins get applied. The Essential mixin config is added only once, from preLaunch or
 * from init, guarded by a shared flag; if Mixin still holds unvisited configs, the Mixin
 * processor's select is invoked by reflection. An end-of-tick callback then keeps loading Bone and
 * EssentialModelRenderer and checking them for injected staturefy$ methods. It shares an attempt
 * counter that is pushed to its limit once both classes show the methods, or when Essential is
 * absent, and that stops the retries.
 */
package dev.chibi.player;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StaturefyClient implements ClientModInitializer {
    // Compatibilidad con Essential: el config de mixins se registra desde preLaunch y desde la init, y un
    // tick reintenta hasta verificar que los mixins estén realmente aplicados.
    private static final int STATUREFY$ESSENTIAL_MAX_ATTEMPTS = 120; // ~6 s de ticks
    /**
     * Shared between the tick callback, which increments it once per tick, and
     * registerEssentialCosmeticConfig, which may jump it to the maximum.
     */
    private static int staturefy$essentialAttempts = 0;
    // Una sola vez: preLaunch y la init pueden pedir el mismo registro del .json.
    private static boolean staturefy$essentialConfigRegistered = false;

    @Override
    public void onInitializeClient() {
        StaturefyConfig.load();

        // Diagnóstico: verificar (reflexivamente, sin inicializar clases de Minecraft) que el mixin de mano
        // en 1ª persona se aplicó.
        try {
            // Loaded with initialize=false, so no static initializer runs; the check only looks at
            // the declared method names.
            Class<?> itemInHandRenderer = Class.forName("net.minecraft.client.renderer.ItemInHandRenderer", false,
                    StaturefyClient.class.getClassLoader());
            StaturefyConfig.LOGGER.info("[Staturefy] Mixin de mano en 1ª persona: {}",
                    staturefy$mixinApplied(itemInHandRenderer.getName()) ? "APLICADO" : "NO APLICADO");
        } catch (Throwable t) {
            StaturefyConfig.LOGGER.info("[Staturefy] Mixin de mano en 1ª persona: verificación falló ({})", t.toString());
        }

        // Registrar el config de Essential ya, antes del primer tick.
        registerEssentialCosmeticConfig(true);

        ClientTickEvents.END_CLIENT_TICK.register(new ClientTickEvents.EndTick() {
            @Override
            public void onEndTick(Minecraft client) {
                // Once the counter reaches the limit, every later tick returns here without doing
                // any reflection.
                if (staturefy$essentialAttempts >= STATUREFY$ESSENTIAL_MAX_ATTEMPTS) {
                    return;
                }
                staturefy$essentialAttempts++;
                // Only the first tick logs every result; later ticks log only when at least one
                // hook shows as applied.
                registerEssentialCosmeticMixin(staturefy$essentialAttempts == 1);
                // Both classes must carry an injected method. For example, success on tick 3 logs
                // "tras 3 intentos", then the counter is maxed and no further ticks run the check.
                if (staturefy$verifyEssentialMixins()) {
                    if (staturefy$essentialAttempts > 1) {
                        StaturefyConfig.LOGGER.info(
                                "[Staturefy] Mixins de Essential aplicados tras {} intentos (carrera de carga resuelta)",
                                staturefy$essentialAttempts);
                    }
                    // Jumping to the limit ends the retries without needing a separate flag.
                    staturefy$essentialAttempts = STATUREFY$ESSENTIAL_MAX_ATTEMPTS;
                }
            }
        });

        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
            .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                @Override
                public Identifier getFabricId() {
                    return Identifier.fromNamespaceAndPath("staturefy", "font_reset");
                }

                @Override
                public void onResourceManagerReload(ResourceManager manager) {
                    StaturefyConfigScreen.resetFont();
                }
            });

        // Runs only when the punchy mod is loaded; any Throwable, including linkage errors, is
        // logged and initialization continues.
        if (FabricLoader.getInstance().isModLoaded("punchy")) {
            try {
                PunchyIntegration.init();
            } catch (Throwable t) {
                StaturefyConfig.LOGGER.error("Punchy integration failed; continuing without it", t);
            }
        }

        // Both /staturefy and /staturefy config open the same screen.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(ClientCommands.literal("staturefy")
                .executes(context -> openConfig(context.getSource()))
                .then(ClientCommands.literal("config")
                    .executes(context -> openConfig(context.getSource())))));
    }

    // Registro temprano de la compatibilidad con Essential, llamado desde StaturefyPreLaunch.
    public static void preLaunchRegisterEssential() {
        // Verbose, so a missing Essential is already logged at preLaunch; the shared flag turns
        // the later init call into a no-op.
        registerEssentialCosmeticConfig(true);
    }

    private static void registerEssentialCosmeticMixin() {
        registerEssentialCosmeticMixin(true);
    }

    // Añade el config de mixins de Essential (una sola vez) y, si Mixin ya tiene configs sin visitar,
    // fuerza por reflexión el select del procesador para que se indexe ahora.
    private static void registerEssentialCosmeticConfig(boolean verbose) {
        // The flag is set before any work, so an attempt that throws or finds no Essential is
        // never run again by init or by the tick.
        if (staturefy$essentialConfigRegistered) {
            return;
        }
        staturefy$essentialConfigRegistered = true;
        try {
            // If the loader reports no essential mod, presence is still assumed when the Bone
            // class can be found without being initialized.
            boolean present = FabricLoader.getInstance().isModLoaded("essential");
            if (!present) {
                try {
                    Class.forName("gg.essential.model.Bone", false, StaturefyClient.class.getClassLoader());
                    present = true;
                } catch (Throwable ignored) {
                    // sin Essential
                }
            }
            if (!present) {
                if (verbose) {
                    StaturefyConfig.LOGGER.info(
                            "[Staturefy] Compatibilidad Essential: no encontrado, cosméticos sin escalado de cabeza");
                }
                // With Essential absent, the counter is maxed so the tick callback never runs its
                // retries.
                staturefy$essentialAttempts = STATUREFY$ESSENTIAL_MAX_ATTEMPTS;
                return;
            }

            // Only queues the JSON config; Mixin indexes it when it next selects its pending
            // configs.
            Mixins.addConfiguration("staturefy.essential.mixins.json");

            // Re-select: si el config quedó sin visitar, invocar el select del procesador de Mixin para que
            // se indexe en este momento.
            try {
                // A non-zero count means some added configs, possibly including the one just
                // added, have not been selected yet.
                int unvisited = Mixins.getUnvisitedCount();
                if (unvisited != 0) {
                    Object transformer = MixinEnvironment.getDefaultEnvironment().getActiveTransformer();
                    // The processor is held by a field somewhere inside the active transformer,
                    // found by the bounded recursive field search.
                    Object processor = staturefy$findProcessor(transformer);
                    if (processor != null) {
                        MixinEnvironment env = MixinEnvironment.getCurrentEnvironment();
                        boolean selected = false;
                        // Accepts a declared select or checkSelect that takes no arguments or a
                        // single MixinEnvironment. The first one that runs without throwing ends
                        // the loop; one that throws is logged and the next candidate is tried.
                        for (Method m : processor.getClass().getDeclaredMethods()) {
                            if (!m.getName().equals("select") && !m.getName().equals("checkSelect")) {
                                continue;
                            }
                            Class<?>[] params = m.getParameterTypes();
                            try {
                                if (params.length == 0) {
                                    m.setAccessible(true);
                                    m.invoke(processor);
                                    selected = true;
                                } else if (params.length == 1 && MixinEnvironment.class.isAssignableFrom(params[0])) {
                                    m.setAccessible(true);
                                    m.invoke(processor, env);
                                    selected = true;
                                }
                            } catch (Throwable inner) {
                                StaturefyConfig.LOGGER.info("[Staturefy] select {} falló: {}", m.getName(), inner.toString());
                            }
                            if (selected) {
                                break;
                            }
                        }
                        // With no usable method, the config stays unvisited until Mixin selects on
                        // its own.
                        if (!selected) {
                            StaturefyConfig.LOGGER.info(
                                    "[Staturefy] No se encontró select() en el procesador de Mixin ({}); el mixin quedará pendiente",
                                    processor.getClass().getName());
                        }
                    } else {
                        StaturefyConfig.LOGGER.info(
                                "[Staturefy] Transformer {} sin campo processor ({}); el config quedará pendiente",
                                transformer, transformer == null ? "nulo" : transformer.getClass().getName());
                    }
                }
            } catch (Throwable t) {
                StaturefyConfig.LOGGER.info("[Staturefy] Re-select de Mixin no disponible ({}); se intentará aplicar con la carga de clases",
                        t.toString());
            }

            if (verbose) {
                StaturefyConfig.LOGGER.info(
                        "[Staturefy] Compatibilidad Essential: config de mixins registrado en la init (los mixins aplicarán con la carga de Bone/EssentialModelRenderer)");
            }
        } catch (Throwable t) {
            StaturefyConfig.LOGGER.info("[Staturefy] No se pudo registrar el config de Essential: {}", t.toString());
        }
    }

    // Respaldo: registra el config (si no se hizo antes), carga las clases de Essential y loguea si
    // nuestros mixins quedaron aplicados.
    private static void registerEssentialCosmeticMixin(boolean verbose) {
        try {
            // After the first call the flag makes this return immediately, so each tick only does
            // the class-loading check.
            registerEssentialCosmeticConfig(verbose);

            // Cargar las clases dispara la aplicación de nuestros mixins; luego verificar que quedaron aplicados.
            boolean boneOk = false;
            boolean rendererOk = false;
            try {
                // Loaded without initialization; if the class is missing, the exception is
                // swallowed and boneOk stays false.
                Class.forName("gg.essential.model.Bone", false, StaturefyClient.class.getClassLoader());
                boneOk = staturefy$mixinApplied("gg.essential.model.Bone");
            } catch (Throwable ignored) {
                // sin Essential
            }
            try {
                Class.forName("gg.essential.cosmetics.EssentialModelRenderer", false, StaturefyClient.class.getClassLoader());
                rendererOk = staturefy$mixinApplied("gg.essential.cosmetics.EssentialModelRenderer");
            } catch (Throwable ignored) {
                // sin Essential
            }
            // The verbose call logs both results, while a later retry that finds neither hook
            // writes nothing.
            if (verbose) {
                StaturefyConfig.LOGGER.info(
                        "[Staturefy] Compatibilidad Essential: mixin de cosméticos registrado (hook huesos={} , ancla={})",
                        boneOk ? "APLICADO" : "NO APLICADO", rendererOk ? "APLICADO" : "NO APLICADO");
            } else if (boneOk || rendererOk) {
                // Intento posterior (tick): dejar constancia si alguno quedó aplicado.
                StaturefyConfig.LOGGER.info("[Staturefy] Reintento de mixins de Essential: huesos={} , ancla={}",
                        boneOk ? "APLICADO" : "NO APLICADO", rendererOk ? "APLICADO" : "NO APLICADO");
            }
        } catch (Throwable t) {
            StaturefyConfig.LOGGER.info("[Staturefy] No se pudo registrar el mixin de Essential: {}", t.toString());
        }
    }

    /**
     * ¿Están aplicados los mixins en Bone y en EssentialModelRenderer? Se detecta reflexivamente buscando
     * el método inyectado por los mixins en cada clase.
     */
    private static boolean staturefy$verifyEssentialMixins() {
        boolean boneOk = false;
        boolean rendererOk = false;
        try {
            boneOk = staturefy$mixinApplied("gg.essential.model.Bone");
        } catch (Throwable ignored) {
            // sin Essential
        }
        try {
            rendererOk = staturefy$mixinApplied("gg.essential.cosmetics.EssentialModelRenderer");
        } catch (Throwable ignored) {
            // sin Essential
        }
        // One applied hook alone still counts as not done and keeps the tick retrying.
        return boneOk && rendererOk;
    }

    // Busca por reflexión el procesador de Mixin dentro del transformer activo, hasta profundidad 3.
    private static Object staturefy$findProcessor(Object transformer) {
        return staturefy$findProcessor(transformer, 0);
    }

    private static Object staturefy$findProcessor(Object node, int depth) {
        // Depth runs from 0 to 3, so at most four object levels are inspected; the limit also
        // stops endless recursion through reference cycles.
        if (node == null || depth > 3) {
            return null;
        }
        Class<?> c = node.getClass();
        // 1ª pasada: un campo procesador en la cadena de clases.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                String typeName = f.getType().getSimpleName();
                boolean isProcessor = typeName.contains("Processor") || typeName.equals("IMixinTransformerFactory");
                if (!f.getName().equals("processor") && !isProcessor) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(node);
                    if (value == null) {
                        continue;
                    }
                    if (typeName.contains("Processor")) {
                        return value;
                    }
                } catch (Throwable ignored) {
                    // siguiente
                }
            }
        }
        // 2ª pasada: descender por los campos de instancia no triviales buscando ese mismo campo procesador.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // Static fields, primitives, Strings and Class objects are not descended into.
                // Every other non-null instance field is searched at depth+1, and the first hit in
                // declaration order is returned.
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(node);
                    if (value == null || f.getType().isPrimitive() || value instanceof String || value instanceof Class) {
                        continue;
                    }
                    Object found = staturefy$findProcessor(value, depth + 1);
                    if (found != null) {
                        return found;
                    }
                } catch (Throwable ignored) {
                    // siguiente
                }
            }
        }
        return null;
    }

    // ¿La clase declara algún método cuyo nombre contenga "staturefy$" (inyectado por nuestros mixins)?
    private static boolean staturefy$mixinApplied(String targetClass) {
        try {
            Class<?> target = Class.forName(targetClass, false, StaturefyClient.class.getClassLoader());
            for (Method m : target.getDeclaredMethods()) {
                // One declared method with staturefy$ in its name is enough; a missing class or a
                // reflection error gives false.
                if (m.getName().contains("staturefy$")) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    private static int openConfig(FabricClientCommandSource source) {
        // The screen change is handed to the client's scheduler instead of being made inline;
        // returning 1 reports the command as successful.
        source.getClient().schedule(() -> source.getClient().setScreenAndShow(new StaturefyConfigScreen(null)));
        return 1;
    }
}
