// Stand-in for AndEngine's TiledTextureRegion (AndEngine is served by no registry): the project only
// hands it on to animated sprites and calls none of its members.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITextureRegion {
}
