// Stand-in for Minecraft's client (Minecraft: player, open screen, toasts, client task queue), for the stand-in game in stubs/.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft implements Executor {
    /** The GUI size: an 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final ToastComponent toasts;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() {
        instance = this;
        toasts = new ToastComponent(this);
    }

    public static Minecraft getInstance() { return instance; }

    public ToastComponent getToasts() { return toasts; }

    /** Opens a screen (null closes the open one); the new screen is laid out for the fixed GUI size. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Queues a task for the client thread; callable from any thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs one queued task (a failing task is logged, as the game does); false when the queue is empty. */
    public boolean pollTask() {
        Runnable task = tasks.poll();
        if (task == null) return false;
        try {
            task.run();
        } catch (RuntimeException e) {
            System.out.println("[error] task failed on the client thread: " + e);
            e.printStackTrace();
        }
        return true;
    }
}
