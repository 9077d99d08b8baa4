// Stand-in for Minecraft 1.20.1: the server's tick count and its queue of tasks.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    private final Queue<TickTask> tasks = new ArrayDeque<>();
    private int tickCount;

    public int m_129921_() {
        return tickCount;
    }

    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    /** A tick: the count goes up, then the queued tasks run. */
    public void tick() {
        tickCount++;
        // Runs every task, ignoring its tick; Minecraft can hold a task a few ticks when short of
        // time.
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }
}
