// Stand-in for the bloom post-processing renderer that KSGame imports; no registry serves it.
// It keeps the constructor and the five calls KSGame makes, and lets drawing pass straight through.
package bloom;

public class Bloom {

	public Bloom(int fboWidth, int fboHeight, boolean hasDepth, boolean useBlending, boolean useAlphaChannelAsMask) {
	}

	public void setTreshold(float treshold) {
	}

	public void setClearColor(float r, float g, float b, float a) {
	}

	public void capture() {
	}

	public void setBloomIntesity(float intensity) {
	}

	public void render() {
	}
}
