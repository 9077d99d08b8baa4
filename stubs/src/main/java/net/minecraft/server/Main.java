// Stand-in for Minecraft 1.20.1 with Forge 47: the launcher. It loads the mod as Forge would, makes a world with one
// player at 0 0 0 looking along +z, and reads one command a line, printing what each did.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Unlike the game's server Main, which parses options and starts a dedicated server, this one
 * drives a single ServerLevel with one player through text commands. Commands accept only the
 * entity kinds and blocks in the two maps.
 */
public class Main {
    private static final Map<String, EntityType<?>> KINDS = Map.of("zombie", EntityType.ZOMBIE, "skeleton", EntityType.SKELETON,
            "blaze", EntityType.BLAZE, "pig", EntityType.PIG, "player", EntityType.PLAYER);
    private static final Map<String, BlockState> BLOCKS = Map.of("air", BlockState.AIR, "stone", BlockState.STONE,
            "water", BlockState.WATER, "lava", BlockState.LAVA);
    public final ServerLevel level = new ServerLevel();
    public final Player player = new Player(level);
    private final String modId;

    public Main(String modId) {
        this.modId = modId;
        level.m_7967_(player);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar launcher.jar <mod jar or classes folder>");
            System.exit(2);
        }
        FMLModContainer mod;
        try {
            mod = FMLModContainer.load(Path.of(args[0]));
        } catch (Exception e) {
            System.err.println("error: cannot load the mod from " + args[0] + ": " + e);
            System.exit(1);
            return;
        }
        System.out.println("Loaded " + mod.getModId() + ". One player at 0 0 0 looking along +z; type a command, or quit.");
        Main game = new Main(mod.getModId());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reading stops at end of input or at a line that is just quit. Each command's output is
        // flushed before the next line is read.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            System.out.print(game.run(line));
            System.out.flush();
        }
    }

    /** Runs one command; returns what it printed. Any error is one line and the game goes on. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.trim().split("\\s+");
        try {
            execute(words, out);
        } catch (NumberFormatException e) {
            out.append("error: not a number: ").append(e.getMessage().replace("For input string: ", "")).append('\n');
        } catch (RuntimeException e) {
            out.append("error: ").append(e.getMessage() != null ? e.getMessage() : e.toString()).append('\n');
        }
        // Report runs even after an error, so messages, sounds and particles raised before the
        // failure still print and are cleared.
        report(out);
        return out.toString();
    }

    private void execute(String[] words, StringBuilder out) {
        switch (words[0]) {
            case "give" -> player.setItemSlot(words.length > 2 && words[2].equals("offhand") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND,
                    new ItemStack(item(arg(words, 1, "give <item> [offhand]"))));
            case "wear" -> {
                if (!(item(arg(words, 1, "wear <item>")) instanceof ArmorItem armor)) {
                    throw new IllegalArgumentException("not armor: " + words[1]);
                }
                player.setItemSlot(armor.getType().m_266308_(), new ItemStack(armor));
            }
            case "spawn" -> {
                arg(words, 4, "spawn <zombie|skeleton|blaze|pig|player> <x> <y> <z>");
                EntityType<?> kind = KINDS.get(words[1]);
                if (kind == null) {
                    throw new IllegalArgumentException("unknown kind: " + words[1]);
                }
                Entity entity = kind.m_20615_(level);
                entity.m_6021_(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                level.m_7967_(entity);
                out.append("spawned ").append(kind.getName()).append(' ').append(entity.getId()).append('\n');
            }
            case "tp" -> {
                arg(words, 3, "tp <x> <y> <z> [yaw pitch]");
                player.m_6021_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                if (words.length > 4) {
                    player.m_146922_(Float.parseFloat(words[4]));
                    player.setXRot(Float.parseFloat(arg(words, 5, "tp <x> <y> <z> [yaw pitch]")));
                }
            }
            case "block" -> {
                BlockState state = BLOCKS.get(arg(words, 4, "block <x> <y> <z> <air|stone|water|lava>"));
                if (state == null) {
                    throw new IllegalArgumentException("unknown block: " + words[4]);
                }
                level.setBlock(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])), state);
            }
            case "weather" -> {
                String weather = arg(words, 1, "weather <clear|rain|thunder>");
                if (!List.of("clear", "rain", "thunder").contains(weather)) {
                    throw new IllegalArgumentException("unknown weather: " + weather);
                }
                level.setWeather(!weather.equals("clear"), weather.equals("thunder"));
            }
            case "sneak" -> player.setShiftKeyDown(arg(words, 1, "sneak <on|off>").equals("on"));
            case "seed" -> level.f_46441_.setSeed(Long.parseLong(arg(words, 1, "seed <n>")));
            case "use" -> {
                Item item = player.m_21205_().m_41720_();
                if (player.m_36335_().m_41519_(item)) {
                    out.append("on cooldown: ").append(player.m_36335_().getRemaining(item)).append(" ticks left\n");
                }
                player.useItem(InteractionHand.MAIN_HAND);
            }
            case "attack" -> player.attack(entity(arg(words, 1, "attack <id>")));
            case "swing" -> player.swing();
            case "fall" -> {
                float before = player.m_21223_();
                player.causeFallDamage(Float.parseFloat(arg(words, 1, "fall <blocks>")));
                out.append("landed: ").append(before - player.m_21223_()).append(" damage\n");
            }
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    level.tick(player);
                }
                out.append("game time ").append(level.m_46467_()).append('\n');
            }
            case "tooltip" -> player.m_21205_().getTooltipLines(level).forEach(component -> out.append(component.getString()).append('\n'));
            case "creative" -> ForgeRegistry.<CreativeModeTab>named(Registries.f_279569_.location()).getEntries().values().forEach(tab -> {
                out.append(tab.getDisplayName().getString()).append(" (icon: ").append(tab.getIconItem().m_41720_().getName().getString()).append(")\n");
                tab.getDisplayItems().forEach(stack -> out.append("  ").append(stack.m_41720_().getName().getString()).append('\n'));
            });
            case "status" -> level.getEntities().forEach(entity -> status(entity, out));
            default -> throw new IllegalArgumentException("unknown command: " + words[0]
                    + " (give, wear, spawn, tp, block, weather, sneak, seed, use, attack, swing, fall, tick, tooltip, creative, status, quit)");
        }
    }

    private static String arg(String[] words, int index, String usage) {
        if (words.length <= index) {
            throw new IllegalArgumentException("missing argument: " + usage);
        }
        return words[index];
    }

    private Item item(String name) {
        // A name without a colon is looked up in the loaded mod's namespace, so "give sword" looks
        // up modid:sword.
        Item item = ForgeRegistries.ITEMS.getValue(name.contains(":") ? name : modId + ":" + name);
        if (item == null) {
            throw new IllegalArgumentException("unknown item: " + name);
        }
        return item;
    }

    private Entity entity(String id) {
        int wanted = Integer.parseInt(id);
        // The player itself is skipped, even when its own id is given.
        return level.getEntities().stream().filter(entity -> entity.getId() == wanted && entity != player).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no mob with id " + id));
    }

    private void status(Entity entity, StringBuilder out) {
        out.append(entity.m_6095_().getName()).append(' ').append(entity.getId()).append(" at ").append(entity.m_20182_());
        if (entity instanceof LivingEntity living) {
            out.append(String.format(" health %.1f/%.1f absorption %.1f", living.m_21223_(), living.m_21233_(), living.m_6103_()))
                    .append(" effects ").append(living.getActiveEffects());
        }
        out.append(" fire ").append(entity.getRemainingFireTicks()).append(" motion ").append(entity.m_20184_())
                .append(" data ").append(entity.getPersistentData()).append('\n');
        if (entity == player) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = player.m_6844_(slot);
                int cooldown = player.m_36335_().getRemaining(stack.m_41720_());
                // The first two slots always print, even when empty. Other slots print only when
                // they hold something.
                if (!stack.isEmpty() || slot.ordinal() < 2) {
                    out.append("  ").append(slot.name().toLowerCase()).append(": ").append(stack)
                            .append(cooldown > 0 ? " cooldown " + cooldown : "").append('\n');
                }
            }
        }
    }

    /** What the command did: action-bar messages, sounds, particles, explosions and deaths. */
    private void report(StringBuilder out) {
        Map<String, Integer> messages = new LinkedHashMap<>();
        // Identical action-bar messages merge into one line, so three of the same print once with
        // "(x3)".
        player.messages.forEach(message -> messages.merge(message.getString(), 1, Integer::sum));
        messages.forEach((text, count) -> out.append("> ").append(text).append(count > 1 ? "  (x" + count + ")" : "").append('\n'));
        if (!level.sounds.isEmpty()) {
            out.append("sounds: ").append(level.sounds).append('\n');
        }
        if (!level.particles.isEmpty()) {
            out.append("particles: ").append(level.particles).append('\n');
        }
        level.explosions.forEach(explosion -> out.append(String.format("explosion at %.1f %.1f %.1f, power %.1f%n",
                explosion.x(), explosion.y(), explosion.z(), explosion.radius())));
        level.deaths.forEach(dead -> out.append(dead.m_6095_().getName()).append(' ').append(dead.getId()).append(" died\n"));
        player.messages.clear();
        level.sounds.clear();
        level.particles.clear();
        level.explosions.clear();
        level.deaths.clear();
    }
}
