/*
 * Tree node for the offline-map list of provinces and cities, identified by an immutable id and
 * pId. Parent links, child lists and level are set from outside and never derived here, and
 * isSubNode depends only on whether setParentNode was given a non-null parent. The remaining
 * fields hold UI and download state (expanded, visible, loading, percent, downed) plus an
 * arbitrary data object.
 */
package model;

import java.util.ArrayList;

/*
 * @information: 离线地图省/市树节点；父节点为空的是省，有父节点的是市
 */
public class Node {
    private final int id;
    /**
     * pId is only returned by getPid; the link to the parent is made separately through
     * setParentNode.
     */
    private final int pId;
    private Node parentNode;
    private Object data;
    private boolean expand;
    private int level;
    /**
     * The list starts empty, so getSubNodeList never returns null unless a caller sets null.
     */
    private ArrayList<Node> subNodeList = new ArrayList<>();
    private boolean loading;
    private boolean visible;
    private int percent;
    private boolean downed;

    public Node(int id, int pId) {
        this.id = id;
        this.pId = pId;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pId;
    }

    public void setParentNode(Node parentNode) {
        this.parentNode = parentNode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<Node> getSubNodeList() {
        return subNodeList;
    }

    public void setSubNodeList(ArrayList<Node> subNodeList) {
        this.subNodeList = subNodeList;
    }

    /** 市（叶子）节点 */
    public boolean isSubNode() {
        // Returns false for every node until setParentNode gives it a parent, whatever its pId is.
        return parentNode != null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isDowned() {
        return downed;
    }

    public void setDowned(boolean downed) {
        this.downed = downed;
    }
}
