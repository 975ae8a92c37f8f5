// Stand-in for AndEngine's VertexBufferObjectManager (AndEngine is served by no registry): nothing is
// drawn, the project only hands it on to sprites and calls none of its members.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
