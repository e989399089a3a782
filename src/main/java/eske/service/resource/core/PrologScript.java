/*
 * A script that prints its prolog line, then one line per command in the order the commands were
 * added, each ending in a newline.
 */
package eske.service.resource.core;

import java.util.ArrayList;
import java.util.List;

public class PrologScript implements Script {

    private String        prolog;
    private List<Command> commandList;

    public PrologScript(String prolog) {
        this.prolog = prolog;
        this.commandList = new ArrayList<Command>();
    }

    public void addCommand(Command command) {
        this.commandList.add(command);
    }

    /**
     * Returns the field itself, so changes a caller makes to the list show up in print.
     */
    public List<Command> getCommands() {
        return commandList;
    }

    /**
     * With no commands the output is just the prolog and one newline; for example, "#!/bin/sh\n".
     */
    public String print() {
        StringBuilder outputString = new StringBuilder();

        outputString.append(prolog);
        outputString.append("\n");

        for (Command command : getCommands()) {
            outputString.append(command.print());
            outputString.append("\n");
        }

        return outputString.toString();
    }

    public void setProlog(String prolog) {
        this.prolog = prolog;
    }
}
