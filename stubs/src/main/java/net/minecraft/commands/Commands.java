// Stand-in for Minecraft's Commands (the server's command dispatcher), for the stand-in game in stubs/.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Commands {
    /** Vanilla's own commands are not here; mods add theirs through the loader's event. */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line (leading slash optional); failures go back to the source as red messages. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(dispatcher.parse(line, source));
        } catch (CommandSyntaxException e) {
            Message raw = e.getRawMessage();
            source.sendFailure(raw instanceof Component c ? c : Component.literal(raw.getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent where = Component.empty().withStyle(ChatFormatting.GRAY);
                if (at > 10) where.append(Component.literal("..."));
                where.append(Component.literal(e.getInput().substring(Math.max(0, at - 10), at)));
                if (at < e.getInput().length()) {
                    where.append(Component.literal(e.getInput().substring(at)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                }
                where.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                // Unlike the game's context line, this one has no click event that suggests the
                // command again.
                source.sendFailure(where);
            }
        } catch (Exception e) {
            System.err.println("[game] command '" + line + "' failed:");
            e.printStackTrace();
            // Sends fixed English text; the game sends the translatable command.failed key here
            // instead.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
