// Stand-in for Forge's loader part (the host is not rebuilt). As a java agent (premain) it applies
// the mixin configs that the mods declare in META-INF/mods.toml through the real Mixin library, to
// every net/minecraft and com/mojang class as it loads. launch() then builds each mod's @Mod class
// and posts RegisterKeyMappingsEvent; tick() runs one client tick.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.mixin.StandInMixinService;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

public final class FMLClientLauncher {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";

    private static Object mod;
    private static RegisterKeyMappingsEvent keyMappings;

    private FMLClientLauncher() {
    }

    /** The java agent's entry: boots Mixin before any game class loads. */
    public static void premain(String args, Instrumentation inst) {
        // An injection that finds fewer call sites than expected (one, also with require = 0)
        // then fails its mixin, loudly (see below), instead of being skipped silently.
        // -Dmixin.debug.countInjections=false turns this off.
        if (System.getProperty("mixin.debug.countInjections") == null) {
            System.setProperty("mixin.debug.countInjections", "true");
        }
        MixinBootstrap.init();
        for (URL modsToml : modsTomls()) {
            for (String config : field(read(modsToml), "mixins", "config")) {
                Mixins.addConfiguration(config);
            }
        }
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        StandInMixinService.enterDefaultPhase();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (name == null || redefined != null
                        || !(name.startsWith("net/minecraft/") || name.startsWith("com/mojang/"))) {
                    return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable failure) {
                    // The JVM would swallow this and load the class without its mixins. Instead the
                    // cause is printed and bytes the JVM rejects are returned, so loading the class
                    // ends in a ClassFormatError, as the game would crash.
                    System.err.println("[FML stand-in] Mixins failed to apply to " + dotted);
                    failure.printStackTrace();
                    return new byte[4];
                }
            }
        });
    }

    /**
     * Builds the mods: each mod id in a META-INF/mods.toml names the class annotated with @Mod(id)
     * in the same class path entry, which is built with its FMLJavaModLoadingContext. Then
     * RegisterKeyMappingsEvent is posted once. Returns the first mod; later calls return it again.
     */
    public static synchronized Object launch() {
        if (mod != null) {
            return mod;
        }
        Object first = null;
        for (URL modsToml : modsTomls()) {
            Path root = classPathEntry(modsToml);
            for (String modId : field(read(modsToml), "mods", "modId")) {
                String className = findModClass(root, modId);
                try {
                    Object instance = Class.forName(className)
                            .getConstructor(FMLJavaModLoadingContext.class)
                            .newInstance(new FMLJavaModLoadingContext(modId));
                    first = first == null ? instance : first;
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Mod " + modId + " failed to build", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mod " + modId + " cannot be built from " + className, e);
                }
            }
        }
        if (first == null) {
            throw new IllegalStateException("No mod is declared in any " + MODS_TOML);
        }
        keyMappings = RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent());
        mod = first;
        return mod;
    }

    /** The key mappings registered while launch() posted RegisterKeyMappingsEvent. */
    public static List<KeyMapping> registeredKeyMappings() {
        if (keyMappings == null) {
            throw new IllegalStateException("launch() has not run");
        }
        return keyMappings.mappings();
    }

    /** Runs one client tick. */
    public static void tick() {
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    private static List<URL> modsTomls() {
        try {
            return Collections.list(FMLClientLauncher.class.getClassLoader().getResources(MODS_TOML));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static TomlParseResult read(URL modsToml) {
        try (InputStream in = modsToml.openStream()) {
            TomlParseResult toml = Toml.parse(in);
            if (toml.hasErrors()) {
                throw new IllegalStateException(modsToml + ": " + toml.errors());
            }
            return toml;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The given field of each table in the array of tables [[array]]. */
    private static List<String> field(TomlParseResult toml, String array, String field) {
        List<String> values = new ArrayList<>();
        TomlArray tables = toml.getArray(array);
        for (int i = 0; tables != null && i < tables.size(); i++) {
            String value = tables.getTable(i).getString(field);
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    /** The directory or jar (as a file system root) holding the given META-INF/mods.toml. */
    private static Path classPathEntry(URL modsToml) {
        try {
            URI uri = modsToml.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
                } catch (FileSystemAlreadyExistsException e) {
                    return FileSystems.getFileSystem(uri).getPath("/");
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Finds the class annotated @Mod(modId) by reading class files; no class is loaded for this. */
    private static String findModClass(Path root, String modId) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.toString().endsWith(".class") || file.endsWith("module-info.class")) {
                    continue;
                }
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file))
                        .accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                for (AnnotationNode annotation : node.visibleAnnotations == null
                        ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (MOD_ANNOTATION.equals(annotation.desc) && annotation.values != null
                            && annotation.values.equals(List.of("value", modId))) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") in " + root);
    }
}
