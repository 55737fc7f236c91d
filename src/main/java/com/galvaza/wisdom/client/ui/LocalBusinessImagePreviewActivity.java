/*
 * Full-screen pager over a list of image URLs, opened at a given index, with a caption that
 * depends on the "type" extra. Each page comes from SamplePagerAdapter as a recycled view whose
 * ViewHolder keeps the PhotoView and its progress bar; Glide loads the URL and hides the bar once
 * the picture is ready, and a tap on the photo closes the screen. onPageSelected updates the
 * position counter and, for type 0 or 1, reads the caption from the business entry at the same
 * position: an environment description or a menu's content and price.
 */
package com.galvaza.wisdom.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.widget.autoscroll.salvage.RecyclingPagerAdapter;
import com.galvaza.wisdom.client.model.EnvironmentImage;
import com.galvaza.wisdom.client.model.LocalBusiness;
import com.galvaza.wisdom.client.model.MerchantServices;
import com.galvaza.wisdom.client.widget.HackyViewPager;
import com.synwing.watching.app.platform.ui.app.widget.photoview.PhotoView;
import com.synwing.watching.app.platform.ui.app.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalBusinessImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";

    public static final String BUNDLE_KEY_INDEX = "bundle_key_index";

    HackyViewPager mViewPager;
    TextView mTvImgIndex;
    TextView tv_environment_desc;
    
    TextView tv_menu_content;
    TextView tv_menu_price;
    
    private SamplePagerAdapter mAdapter;

    /**
     * Last position given to onPageSelected; the caption lookups index the filtered lists with it.
     */
    private int mCurrentPostion = 0;
    
    private ArrayList<String> imageList;
    
    private LocalBusiness lb=null;
    
    private int type=-1;//0-->环境 1-->菜单

    /**
     * Starts the preview with only the URLs, under the "imageList" key that onCreate reads, and
     * the start index; with no "type" or "business" extra, type reads as -1 and no caption is
     * shown.
     */
    public static void showImagePrivew(Context context,int index,String[] images){
        Intent intent = new Intent(context,LocalBusinessImagePreviewActivity.class);
        intent.putStringArrayListExtra("imageList",new ArrayList<String>(Arrays.asList(images)));
        intent.putExtra(BUNDLE_KEY_INDEX,index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_business_image_preview);
    
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mTvImgIndex = (TextView) findViewById(R.id.tv_img_index);
        
        tv_environment_desc = (TextView) findViewById(R.id.tv_environment_desc);
        
        tv_menu_content=(TextView)findViewById(R.id.tv_menu_content);
        tv_menu_price=(TextView)findViewById(R.id.tv_menu_price);

        imageList=getIntent().getStringArrayListExtra("imageList");
        // A missing index defaults to 0 and a missing type to -1.
        int index = getIntent().getIntExtra(BUNDLE_KEY_INDEX,0);
        type=getIntent().getIntExtra("type", -1);
        lb=getIntent().getParcelableExtra("business");

        mAdapter = new SamplePagerAdapter(imageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(index);
        
        // Called directly because when index is 0 the pager is already at that position and
        // reports no change, so the counter and caption for the first page would otherwise never
        // be set.
        onPageSelected(index);
        
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int idx) {
		
        mCurrentPostion = idx;
        // The counter appears only for two or more images; position 2 of 5 shows "3/5". With one
        // image the text keeps its layout content.
        if (imageList != null && imageList.size() > 1 && mTvImgIndex != null) {
            mTvImgIndex.setText((mCurrentPostion + 1) + "/" + imageList.size());
        }
        List<MerchantServices> items;
    	// The album shows only non-null environment entries and services with a first image, so
    	// the pager position indexes those entries.
    	if(type==0){
    		List<EnvironmentImage> environment=new ArrayList<EnvironmentImage>();
    		if(lb.environment!=null)for(EnvironmentImage e:lb.environment)if(e!=null)environment.add(e);
			if(environment!=null)
			{
					if(environment!=null&&environment.size()>0){
						tv_environment_desc.setVisibility(View.VISIBLE);
						tv_environment_desc.setText(environment.get(mCurrentPostion).desc);
					}
			}
		}else if(type==1){
			items=new ArrayList<MerchantServices>();
			// A service counts only when its image list is non-empty and its first image is not
			// null.
			if(lb.items!=null)for(MerchantServices m:lb.items)if(m.images!=null&&m.images.size()>0&&m.images.get(0)!=null)items.add(m);
			if(items!=null&&items.size()>0){
				MerchantServices ser= items.get(mCurrentPostion);
				tv_menu_content.setText("菜单内容："+ser.content);
				// An empty price shows the fixed per-portion placeholder instead of a number.
				if(!StringUtils.isEmpty(ser.price)){
					tv_menu_price.setText("菜单价格：¥"+ser.price);
				}else{
					tv_menu_price.setText("菜单价格：¥/份");
				}

				// Made visible only after the text is set; for type -1 both keep their layout
				// visibility.
				tv_menu_content.setVisibility(View.VISIBLE);
				tv_menu_price.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
    /**
     * Builds each page from the URL list given in the constructor, which replaces the empty
     * default list.
     */
    class SamplePagerAdapter extends RecyclingPagerAdapter {

        private ArrayList<String> images = new ArrayList<>();

        SamplePagerAdapter(ArrayList<String> images) {

            this.images = images;

        }

        public String getItem(int position){
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @SuppressLint("InflateParams")
		@Override
        public View getView(int position, View convertView, ViewGroup container) {

            ViewHolder vh;
            // A fresh view is inflated and tagged with its ViewHolder, while a recycled one reuses
            // the tag, so the view lookups run once per view.
            if (convertView == null) {
                convertView =LayoutInflater.from(container.getContext()).inflate(R.layout.image_preview_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The tap listener and the load are set on every call, since a recycled view may have
            // shown another position.
            vh.image.setOnFinishListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    me.finish();
                }
            });

            // The bar is made visible before each load and hidden in onResourceReady after super
            // has set the drawable.
            final ProgressBar bar = vh.progress;
            bar.setVisibility(View.VISIBLE);

            Glide.with(me).load(images.get(position)).into(new GlideDrawableImageViewTarget(vh.image){
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
                    super.onResourceReady(resource,animation);
                    bar.setVisibility(View.GONE);
                }
            });

            return convertView;
        }

    }

    static class ViewHolder {

        PhotoView image;
        ProgressBar progress;

        ViewHolder(View view) {
            image = (PhotoView) view.findViewById(R.id.photoview);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }

}
