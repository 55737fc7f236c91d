/*
 * Shows a grid of a LocalBusiness's image thumbnails, chosen by the "business" and "type"
 * arguments: type 0 uses the environment images, and type 1 uses the first image of each service
 * item. Thumbnails feed the grid adapter, while the matching full-size urls are collected at the
 * same indexes in bigImages. Tapping a cell opens LocalBusinessImagePreviewActivity with the
 * full-size list, the tapped position, the type and the business.
 */
package com.galvaza.wisdom.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.adapter.CommunityImgGridAdapter;
import com.galvaza.wisdom.client.model.EnvironmentImage;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.MerchantImage;
import com.galvaza.wisdom.client.model.MerchantServices;
import com.galvaza.wisdom.client.ui.LocalBusinessImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class BusinessAlbumFragment extends BaseFragment {
    GridView gv_main_grid;
    CommunityImgGridAdapter adapter = null;
    private LocalBusiness lb = null;
    /**
     * Selects the image source; any value other than 0 or 1 leaves both lists empty.
     */
    private int type = 0;
    /**
     * images and bigImages grow in step, so index i in one matches index i in the other.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> bigImages = new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_album,null);
        gv_main_grid = (GridView)v.findViewById(R.id.gv_main_grid);
        Bundle bd = getArguments();
        if(bd != null){
            lb = (LocalBusiness)bd.getParcelable("business");
            // getInt returns 0 when "type" is absent, so a missing type selects the environment
            // images.
            type = bd.getInt("type");
        }
        if(lb != null){
            List<EnvironmentImage> imglist = lb.environment;
            List<MerchantServices> imgItems = lb.items;
            if(type == 0 && imglist != null && imglist.size() > 0){
                for(int i = 0; i<imglist.size(); i++){
                    EnvironmentImage e = imglist.get(i);
                    // A null entry is skipped in both lists at once, which keeps their indexes
                    // aligned.
                    if(e != null){
                        images.add(e.thumb);
                        bigImages.add(e.url);
                    }


                }
            }
            if(type == 1 && imgItems != null && imgItems.size() > 0){
                for(int i = 0; i<imgItems.size(); i++){
                    MerchantServices m = imgItems.get(i);
                    // Only the first image of each service item is used; an item with no images
                    // adds no cell.
                    List<MerchantImage> merlist = m.images;
                    if(merlist != null && merlist.size() > 0){
                        MerchantImage img = merlist.get(0);
                        if(img != null){
                            images.add(img.thumb);
                            bigImages.add(img.url);
                        }
                    }
                }
            }
            // The adapter is created only when a business was passed; otherwise the grid gets no
            // adapter and shows no cells.
            adapter =new CommunityImgGridAdapter(getActivity());
            adapter.setList(images);
            gv_main_grid.setAdapter(adapter);
        }
        gv_main_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LocalBusinessImagePreviewActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("business", lb);
                intent.putStringArrayListExtra("imageList",bigImages);
                // The grid position indexes bigImages directly, which works because the two lists
                // were filled in step.
                intent.putExtra("bundle_key_index", position);
                getActivity().startActivity(intent);
            }
        } );

        return v;
    }
}
