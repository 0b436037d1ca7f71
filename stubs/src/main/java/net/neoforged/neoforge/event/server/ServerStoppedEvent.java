// Stand-in for NeoForge's ServerStoppedEvent (the server has stopped), for the stand-in game in stubs/.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
}
