/*
 * Shows a province-and-city tree in a RecyclerView by flattening the node graph into a list of
 * visible rows. setData stores the full node list and calls filterVisibleNode, which rebuilds
 * visibleNodes. It walks the root nodes (pid 0) and uses expandNode to recurse depth-first into
 * every expanded non-leaf node. Tapping a non-leaf row flips its expand flag and rebuilds the
 * list. Tapping a leaf's button starts or pauses a download through OnClickListener.
 * setStartDownLoading, setDownloading and downloadComplete change node flags so the next bind
 * shows progress or a finished state.
 */
package model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.R;

import java.util.ArrayList;

import model.City;
import model.Node;
import model.Province;

public class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type returned for non-leaf rows, whose data is cast to Province when bound.
     */
    private final static int NODE = 0;

    /**
     * View type returned for leaf rows (isSubNode true), whose data is cast to City when bound.
     */
    private final static int LEAF = 1;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Assigned only by setData, so setData must run before anything that rebuilds the visible
     * list.
     */
    private ArrayList<Node> allNodes; //所有的节点数据

    /**
     * Flattened rows in display order, and adapter positions index into this list. It starts
     * empty, so getItemCount is 0 until setData runs.
     */
    private ArrayList<Node> visibleNodes; //所有可见的被用于显示的节点数据

    /**
     * Receives download start and pause requests from leaf buttons. While it is null, leaf taps
     * change nothing.
     */
    private OnClickListener listener; //下载监听接口

    /**
     * onClick gets the adapter position and the city code of the tapped leaf. pause takes no
     * argument, so it cannot say which city to stop.
     */
    public interface OnClickListener{
        void onClick(int position,String cityCode);
        void pause();
    }

    /**
     * Keeps the application context rather than the one passed in, and builds the inflater from
     * it.
     */
    public TreeAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        this.visibleNodes = new ArrayList<Node>();
    }

    //筛选出父Node下可见的所有子Node
    private void filterVisibleNode() {
        // Clearing first lets every rebuild start from scratch, so calling it repeatedly never
        // duplicates rows.
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            Node allNode = allNodes.get(i);

            // Only root nodes (pid 0) start a branch here, and every root is added whether it is a
            // leaf or not. Deeper nodes enter the list only through their parent's expandNode,
            // which keeps them directly under that parent. For example, an expanded province with
            // two cities yields the rows province, city1, city2, and a collapsed province yields
            // just its own row.
            if ((allNode.getPid() == 0) && !allNode.isSubNode()) { //如果不为 leaf 添加可见节点并展开其子节点
                visibleNodes.add(allNode);
                expandNode(allNode);
            } else if ((allNode.getPid() == 0) && allNode.isSubNode()) {
                //表示节点为 leaf
                visibleNodes.add(allNode);
            }
        }
    }

    //递归使用，筛选出父Node下可见的所有子Node
    private void expandNode(Node pnode)
    {
        //表示此节点为展开状态并且不是叶子节点
        if(pnode.isExpand()&&!pnode.isSubNode())
        {
            // Only reached for an expanded non-leaf node. Children are added in list order.
            ArrayList<Node> nodelist=pnode.getSubNodeList();

            for(int i=0;i<nodelist.size();i++)
            {
                // Each child is added before its own descendants, so the order is depth-first
                // pre-order. Collapsed children are still added, but their subtree is skipped.
                visibleNodes.add(nodelist.get(i));
                expandNode(nodelist.get(i));
            }
        }
    }
    /**
     * Holds the arrow icon, indented layout and name text of a province row.
     */
    public class NodeViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemLayout;

        private TextView itemText;

        private ImageView itemImag;
        public NodeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_node_layout);
            itemImag = itemView.findViewById(R.id.item_node_img);
            itemText = itemView.findViewById(R.id.item_node_content);
        }
    }

    /**
     * Holds a city row's name, its download button, the "downloaded" text and a progress block
     * with a bar and a percent label.
     */
    public class LeafViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;

        private TextView itemText;
        private TextView itemLeafPercentText;
        private ProgressBar itemLeafProgressbar;
        private RelativeLayout itemLeafDownloadingLayout;
        private ImageView itemLeafDownBtn;
        private TextView itemLeafDownText;
        public LeafViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_leaf_layout);
            itemText = itemView.findViewById(R.id.item_leaf_content);
            itemLeafPercentText = itemView.findViewById(R.id.item_leaf_percent_text);
            itemLeafProgressbar = itemView.findViewById(R.id.item_leaf_progressbar);
            itemLeafDownloadingLayout = itemView.findViewById(R.id.item_leaf_downloading_layout);
            itemLeafDownBtn = itemView.findViewById(R.id.item_leaf_down_btn);
            itemLeafDownText = itemView.findViewById(R.id.item_leaf_down_text);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns NODE or LEAF, so the null branch is not reached by
        // this adapter's own types.
        if (viewType == NODE) {
            return new NodeViewHolder(inflater.inflate(R.layout.item_ndoe_layout, parent, false));
        } else if (viewType == LEAF) {
            return new LeafViewHolder(inflater.inflate(R.layout.item_leaf_layout, parent, false));
        } else {
            return null;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Province rows show a down arrow when expanded and a right arrow when collapsed.
        if (holder instanceof NodeViewHolder) {
            if(visibleNodes.get(position).isExpand())
            {
                ((NodeViewHolder) holder).itemImag.setImageResource(R.drawable.down_icon);
            }
            else
            {
                ((NodeViewHolder) holder).itemImag.setImageResource(R.drawable.right_grey_icon);
            }
            //根据node节点的level 为每个item进行缩进
            ((NodeViewHolder) holder).itemLayout.setPadding(visibleNodes.get(position).getLevel() * 30, 5, 5, 5);
            // Non-leaf node data must be a Province, or this cast throws. The padding above
            // indents by level times 30 px, so level 1 gives 30.
            Province province = (Province) visibleNodes.get(position).getData();
            ((NodeViewHolder) holder).itemText.setText(province.getName());

            //item点击监听事件
            ((NodeViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the tapped row's node id and looks it up in allNodes. The expand flag
                    // is flipped on the first node there with that id.
                    int position1=visibleNodes.get(position).getId();
                    for(int i=0;i<allNodes.size();i++)
                    {
                        if(allNodes.get(i).getId()==position1)
                        {
                            if(allNodes.get(i).isExpand())
                            {
                                allNodes.get(i).setExpand(false);
                            }
                            else
                            {
                                allNodes.get(i).setExpand(true);
                            }
                            break;
                        }
                    }
                    // The flag change alters which children expandNode includes, so the row list
                    // is rebuilt and the whole list redrawn. Positions captured by other rows'
                    // listeners are refreshed on rebind.
                    filterVisibleNode();
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof LeafViewHolder) {
            // Leaf data must be a City. The padding below is level times 20 plus 20, so a level 1
            // city is indented 40 px.
            City city= (City) visibleNodes.get(position).getData();
            ((LeafViewHolder) holder).itemText.setText(city.getName());
            ((LeafViewHolder) holder).itemLayout.setPadding(visibleNodes.get(position).getLevel() * 20 + 20, 5, 5, 0);
            //item点击监听事件
            ((LeafViewHolder) holder).itemLeafDownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a listener a tap neither starts nor pauses anything.
                    if(listener!=null)
                    {
                        // The node's loading flag alternates the button's meaning. The first tap
                        // sends the position and city code and marks the node loading. The next
                        // tap calls pause and clears the flag.
                        if(!visibleNodes.get(position).isLoading())
                        {
                            listener.onClick(position,city.getCityCode()); //开始下载
                            visibleNodes.get(position).setLoading(true);
                        }
                        else{
                            listener.pause(); //停止下载
                            visibleNodes.get(position).setLoading(false);

                        }
                        // Redraws so the button background swaps between the loading icon and the
                        // download icon.
                        notifyDataSetChanged();
                    }
                }
            });

            //更改图片
            if(visibleNodes.get(position).isLoading())
            {
                //点击为目前正在下载
                ((LeafViewHolder) holder).itemLeafDownBtn.setBackgroundResource(R.drawable.aim_to_icon);
            }
            else if(!visibleNodes.get(position).isLoading())
            {
                //点击未正在下载
                ((LeafViewHolder) holder).itemLeafDownBtn.setBackgroundResource(R.drawable.download_icon);
            }

            //根据控制显示是否被点击
            if(visibleNodes.get(position).isVisible())
            {
                //说明被点击了
                ((LeafViewHolder) holder).itemLeafDownloadingLayout.setVisibility(View.VISIBLE);
                ((LeafViewHolder) holder).itemLeafPercentText.setText(visibleNodes.get(position).getPercent()+"%");
                ((LeafViewHolder) holder).itemLeafProgressbar.setProgress(visibleNodes.get(position).getPercent());
            }
            else{
                ((LeafViewHolder) holder).itemLeafDownloadingLayout.setVisibility(View.GONE);
            }

            //控制btn和已下载文字的显示
            if(visibleNodes.get(position).isDowned())
            {
                ((LeafViewHolder) holder).itemLeafDownBtn.setVisibility(View.INVISIBLE);
                ((LeafViewHolder) holder).itemLeafDownText.setVisibility(View.VISIBLE);
            }
            else{
                ((LeafViewHolder) holder).itemLeafDownBtn.setVisibility(View.VISIBLE);
                ((LeafViewHolder) holder).itemLeafDownText.setVisibility(View.INVISIBLE);
            }
        }

    }

    //返回所有可见Node
    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor already sets one.
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    /**
     * isSubNode alone decides the row type, which must match the Province or City data cast in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        //获取 item是 NODE还是 LEAF
        if(visibleNodes.get(position).isSubNode())
        {
            return LEAF;
        }
        else{
            return  NODE;
        }
    }

    //设置中所有的node
    public void setData(ArrayList<Node> listNodes){
        // Keeps the caller's list itself, so later changes to it show up on the next rebuild.
        this.allNodes = listNodes;
        filterVisibleNode();

        notifyDataSetChanged();
    }

    //用于显示正在下载的进度
    public void setDownloading(int percent,String cityName)
    {
        // Searches only visible rows. A city under a collapsed province is not found, and its
        // progress is not stored.
        for(Node node:visibleNodes)
        {
            if(node.isSubNode() )
            {
                // Matches by city name, so the first visible leaf with that name receives the
                // update.
                if(((City)node.getData()).getName().equals(cityName))
                {
                    node.setPercent(percent);
                    // Setting visible makes the bind show the progress block, with the percent
                    // label and bar both set from this percent.
                    node.setVisible(true);
                    break;
                }
            }
        }
        // Redraws the whole list so the changed row is rebound.
        notifyDataSetChanged();
    }

    //用于下载完成时设置下载完成字样
    public void downloadComplete(String name)
    {
        // Like setDownloading, this looks only among visible leaves and stops at the first name
        // match.
        for(Node node:visibleNodes)
        {
            if(node.isSubNode())
            {
                if(((City)node.getData()).getName().equals(name))
                {
                    // Hides the progress block. Marking the node downed makes the bind hide the
                    // button and show the downloaded text instead.
                    node.setVisible(false);
                    node.setDowned(true);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    //用于下载刚开始时显示和初始进度
    public void setStartDownLoading(int position)
    {
        // Shows the progress block for the row at this position using the node's current percent.
        // The position must lie within visibleNodes.
        visibleNodes.get(position).setVisible(true);
        notifyDataSetChanged();
    }

    //用户点击事件接口
    public void setListener(OnClickListener listener)
    {
        // Replaces any earlier listener. Passing null turns leaf button taps into no-ops.
        this.listener=listener;
    }
}
