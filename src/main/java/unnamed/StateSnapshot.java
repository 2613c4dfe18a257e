/*
 * Records a widget's position, its size and the connection of each of its anchors, and can apply
 * that record to a widget or refresh it from one. The list of anchors is fixed when the snapshot
 * is built. writeTo and readFrom look each anchor up again by its type, so they expect the other
 * widget to have anchors of the same types.
 */
package unnamed;

import java.util.ArrayList;

public class StateSnapshot {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public ArrayList<ItemSnapshot> items = new ArrayList<>();
    public StateSnapshot(Widget in) {
        posX = in.getX();
        posY = in.getY();
        width = in.getWidth();
        height = in.getHeight();
        ArrayList<Anchor> itemRefs = in.getAnchors();
        for (int i = 0, size = itemRefs.size(); i < size; i++) {
            Anchor item = itemRefs.get(i);
            items.add(new ItemSnapshot(item));
        }
    }

    public void writeTo(Widget stateSaver) {
        stateSaver.setX(posX);
        stateSaver.setY(posY);
        stateSaver.setWidth(width);
        stateSaver.setHeight(height);
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).writeTo(stateSaver);
        }
    }

    public void readFrom(Widget stateReader) {
        posX = stateReader.getX();
        posY = stateReader.getY();
        width = stateReader.getWidth();
        height = stateReader.getHeight();
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).readFrom(stateReader);
        }
    }

    static class ItemSnapshot {
        public Anchor target;
        public Anchor.Strength refStrength;
        public Anchor key;
        public int index;
        public int flags;

        public ItemSnapshot(Anchor target) {
            this.target = target;
            key = target.getTarget();
            index = target.getIndex();
            refStrength = target.getStrength();
            flags = target.getFlags();
        }

        public void writeTo(Widget stateSaver) {
            // Connects the anchor of the same type on the given widget using the recorded target,
            // index, strength and flags.
            stateSaver.getAnchor(target.getType()).connect(key, index, refStrength, flags);
        }

        public void readFrom(Widget stateReader) {
            target = stateReader.getAnchor(target.getType());
            if (target != null) {
                key = target.getTarget();
                index = target.getIndex();
                refStrength = target.getStrength();
                flags = target.getFlags();
            } else {
                key = null;
                index = 0;
                refStrength = Anchor.Strength.STRONG;
                flags = 0;
            }
        }
    }
}
