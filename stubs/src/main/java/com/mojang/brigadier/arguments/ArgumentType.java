// Stand-in for Brigadier's ArgumentType. Every argument here is one word, so it parses a word
// rather than reading from a StringReader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
