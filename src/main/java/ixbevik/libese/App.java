package ixbevik.libese;

/**
 * Static screen figures. The game draws on a virtual 1280x800 screen fitted to the window:
 * width and height are the visible virtual size, px and py the offset of its lower-left corner,
 * negative when the window is wider or taller than 16:10.
 */
public class App {
	public static int realwi;
	public static int realhe;
	public static float xdpi=160;
	public static float ydpi=160;
	public static float width=1280;
	public static float height=800;
	public static float px=0;
	public static float py=0;
	public static boolean isSoundOn=true;

	/**
	 * Fits the 1280x800 screen into a window of w by h pixels. 1440x800 gives width 1440 and px
	 * -80; 1280x1024 gives height 1024 and py -112.
	 */
	public static void measure(int w,int h)
	{
		realwi=w;
		realhe=h;
		float scale=Math.min(w/1280f, h/800f);
		width=w/scale;
		height=h/scale;
		px=(1280-width)/2;
		py=(800-height)/2;
	}
}
