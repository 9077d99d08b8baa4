// Stand-in for Minecraft 1.20.1: the one server world, and its tick.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server = new MinecraftServer();

    public ServerLevel() {
        super(false);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /**
     * Unlike the game, this always accepts the entity, with no check for a duplicate UUID.
     */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    public Entity m_8791_(UUID uuid) {
        return entities.stream().filter(entity -> entity.m_20148_().equals(uuid) && !entity.isRemoved()).findFirst().orElse(null);
    }

    /**
     * The game sends particle packets to nearby players and returns how many got them. This only
     * adds count to a tally by particle name and returns 1.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.merge(String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(type)), count, Integer::sum);
        return 1;
    }

    /**
     * A tick: time goes on, queued tasks run, each entity ticks, then the player gets PlayerTickEvent START,
     * inventoryTick for each stack it holds, and PlayerTickEvent END; dead entities leave the world.
     */
    public void tick(Player player) {
        gameTime++;
        server.tick();
        for (Entity entity : entities.toArray(new Entity[0])) {
            entity.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.isEmpty()) {
                stack.m_41720_().m_6883_(stack, this, player, 0, slot == EquipmentSlot.MAINHAND);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        entities.removeIf(entity -> entity.isRemoved() || !entity.m_6084_() && !(entity instanceof Player));
    }
}
