// Stand-in for Brigadier's CommandSyntaxException: a typed line that cannot be run, with its reason.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
