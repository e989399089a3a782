package eske.utils.spring;

/**
 * A form choice: an element and whether it is selected.
 */
public class SelectableElement<T> {

    private boolean selected;
    private T element;

    public SelectableElement(boolean selected, T element) {
        this.selected = selected;
        this.element = element;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public T getElement() {
        return element;
    }
}
