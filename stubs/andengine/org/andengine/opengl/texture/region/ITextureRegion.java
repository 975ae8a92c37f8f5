// Stand-in for AndEngine's ITextureRegion (AndEngine is served by no registry): the project only
// hands regions on to sprites and calls none of their members, so the type is empty.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
}
