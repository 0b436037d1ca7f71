// Stand-in for FML's IModBusEvent (marks events posted on mod buses), for the stand-in game in stubs/.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
