// Stand-in for Minecraft 1.20.1: a task queued on the server, run between ticks.
package net.minecraft.server;

public record TickTask(int tick, Runnable runnable) implements Runnable {
    @Override
    public void run() {
        runnable.run();
    }
}
