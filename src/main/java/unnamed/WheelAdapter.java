package unnamed;

/**
 * Items of a widget.wheelview.view.WheelView: how many there are and the one at an index.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
