/*
 * Binds bus route rows for a list built on MyBaseAdapter. Each row shows the route name and a
 * single line of its stops: the start stop, up to five middle stops and the end stop, joined by
 * "---". Missing stops are dropped before the stops are joined. Rows reuse recycled views through
 * a view holder stored in the view's tag.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusAdapter extends MyBaseAdapter<Bus> {

    /**
     * Scratch list shared by all getMyView calls: it is filled for one row and then cleared before
     * the next row is bound.
     */
    private List<String> routeList = new ArrayList<>();
    private List<String> backRoute = new ArrayList<>();

    public BusAdapter(Context context, List<Bus> data) {
        super(context, data);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<Bus> datas, LayoutInflater inflater) {
        BusViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; a recycled row gets its holder
        // back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.bus_lv_item,null);
            viewHolder = new BusViewHolder();
            viewHolder.tv_busNum = (TextView)convertView.findViewById(R.id.tv_bus_lv_item);
            viewHolder.tv_goRoute = (TextView)convertView.findViewById(R.id.tv_bus_lv_item_go);
            viewHolder.tv_backRoute = (TextView)convertView.findViewById(R.id.tv_bus_lv_item_back);
            viewHolder.ll =(LinearLayout)convertView.findViewById(R.id.ll_bus_lv_item);
            viewHolder.rl_jie = (RelativeLayout) convertView.findViewById(R.id.rl_bus_lv_item_jie);
            viewHolder.tv_line = (TextView)convertView.findViewById(R.id.tv_bus_lv_item_line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BusViewHolder) convertView.getTag();
        }
        String busrouteName = datas.get(position).getBusrouteName();
        String plateNum = datas.get(position).getPlateNum().toString();
        final String parkStart = datas.get(position).getParkStart();
        final String parkStop = datas.get(position).getParkStop();
        final String park2 = datas.get(position).getPark2();
        final String park3 = datas.get(position).getPark3();
        final String park4 = datas.get(position).getPark4();
        final String park5 = datas.get(position).getPark5();
        final String park6 = datas.get(position).getPark6();
        // All seven stops are added, start first and stop last; missing (null or empty) stops are
        // then removed, so they are not joined.
        routeList.add(parkStart);
        routeList.add(park2);
        routeList.add(park3);
        routeList.add(park4);
        routeList.add(park5);
        routeList.add(park6);
        routeList.add(parkStop);
        routeList.removeAll(Arrays.asList(null, ""));
        // An empty or null route name clears the text, so a recycled row never keeps another
        // route's name.
        if(!TextUtils.isEmpty(busrouteName)){
            viewHolder.tv_busNum.setText(busrouteName);
        }else{
            viewHolder.tv_busNum.setText("");
        }
        // Joins the stops with "---" between them and none after the last, e.g. ["A", "B", "C"]
        // gives "A---B---C".
        if(routeList.size() > 0){
            StringBuffer stringBuffer = new StringBuffer();

            for(int i = 0;i<routeList.size();i++){
                if(i != routeList.size()-1){
                    stringBuffer.append(routeList.get(i)).append("---");
                }else{
                    stringBuffer.append(routeList.get(i));
                }
            }
            viewHolder.tv_goRoute.setText(stringBuffer.toString());
            // Clearing is required because routeList is a field; without it the stops of each
            // bound row would pile up into the next.
            routeList.clear();
        }
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    class BusViewHolder{
        TextView tv_busNum;
        TextView tv_goRoute;
        TextView tv_backRoute;
        LinearLayout ll;
        RelativeLayout rl_jie;
        TextView tv_line;
    }
}
