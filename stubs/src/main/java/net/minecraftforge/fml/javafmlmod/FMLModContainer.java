// Stand-in for Forge 47: loads a mod from its jar or classes folder as Forge would: finds and constructs its @Mod class,
// fires RegisterEvent for each registry on the mod bus, and reads the mod's en_us.json.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.minecraft.locale.Language;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class FMLModContainer {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private final String modId;

    private FMLModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public static FMLModContainer load(Path modPath) throws IOException, ReflectiveOperationException {
        ClassLoader loader = new URLClassLoader(new URL[]{modPath.toUri().toURL()}, FMLModContainer.class.getClassLoader());
        Class<?> modClass = findModClass(modPath, loader);
        String modId = modClass.getAnnotation(Mod.class).value();
        EventBus modEventBus = new EventBus();
        new FMLJavaModLoadingContext(modEventBus);
        modClass.getDeclaredConstructor().newInstance();
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            modEventBus.post(new RegisterEvent(registry));
        }
        // Reads only en_us into the global language here; the game loads language files through
        // its resource manager on the client.
        try (InputStream lang = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (lang != null) {
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
                Language.getInstance().putAll(entries);
            }
        }
        return new FMLModContainer(modId);
    }

    private static Class<?> findModClass(Path modPath, ClassLoader loader) throws IOException, ClassNotFoundException {
        try (FileSystem jar = Files.isDirectory(modPath) ? null : FileSystems.newFileSystem(modPath)) {
            Path root = jar == null ? modPath : jar.getPath("/");
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(path -> path.toString().endsWith(".class")).toList();
            }
            for (Path file : files) {
                // Finds the @Mod class by looking for the annotation's descriptor in raw class
                // bytes; Forge reads this from its scan of the mod's annotations and mods.toml
                // instead.
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                    String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
                    Class<?> type = Class.forName(name, false, loader);
                    if (type.isAnnotationPresent(Mod.class)) {
                        return type;
                    }
                }
            }
        }
        throw new ClassNotFoundException("No @Mod class in " + modPath);
    }
}
