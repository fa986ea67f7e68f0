// Stand-in for the toolkit runtime's ImageView wrapper.
package anywheresoftware.b4a.objects;

public class ImageViewWrapper extends ViewWrapper<android.widget.ImageView> {
}
