// Stand-in for Minecraft's BlockableEventLoop (a thread's task queue), for the stand-in game in stubs/.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final String name;

    protected BlockableEventLoop(String name) {
        this.name = name;
    }

    /** Queues a task for this thread; callable from any thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs one queued task (a failing task is logged, as the game does); false when the queue is empty. */
    public boolean pollTask() {
        Runnable task = tasks.poll();
        if (task == null) return false;
        try {
            task.run();
        } catch (RuntimeException e) {
            System.out.println("[error] task failed on the " + name + " thread: " + e);
            e.printStackTrace();
        }
        return true;
    }
}
