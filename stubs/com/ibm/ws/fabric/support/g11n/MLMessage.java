// Stand-in for the platform's translatable message: its key's text formatted with its arguments.
package com.ibm.ws.fabric.support.g11n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MLMessage {
    private final String _text;
    private final List _arguments = new ArrayList();

    MLMessage(String text) {
        _text = text;
    }

    public void addArgument(Object argument) {
        _arguments.add(String.valueOf(argument));
    }

    public String toString() {
        return MessageFormat.format(_text, _arguments.toArray());
    }
}
