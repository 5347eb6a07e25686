// Stand-in for Minecraft's Resource: a found resource, opened on request.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public interface class_3298 {
    InputStream method_14482() throws IOException;
}
