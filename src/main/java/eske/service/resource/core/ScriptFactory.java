/*
 * Supplies a new Script to which download commands are then added.
 */
package eske.service.resource.core;

public interface ScriptFactory {
    public Script create();
}
