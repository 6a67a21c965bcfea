/*
 * A ViewPager adapter that shows one image per page from a list of Media items. Each page inflates
 * the screen_popup layout, decodes the item's byte array into a bitmap for its ivPopUp view and
 * adds the page to the container. destroyItem removes that same view, which also serves as the
 * page's key object.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvano.fennevex.R;

import java.util.ArrayList;

import models.Media;

public class GalleryCustomAdapter extends PagerAdapter {

    Context context;
    ArrayList<Media> Imgarr;
    Bitmap bitmapLarge;

    public GalleryCustomAdapter(Context context, ArrayList<Media> imgarr) {
        this.context = context;
        this.Imgarr = imgarr;
    }


    @Override
    public int getCount() {
        return Imgarr.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so a plain identity check
        // matches a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        // The constructor's context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View viewItem = inflater.inflate(R.layout.screen_popup, container, false);
        int i = 0;
        ImageView imageView = (ImageView) viewItem.findViewById(R.id.ivPopUp);
        try {
            for (i = 0; i < Imgarr.size(); i++) {
                Media m = Imgarr.get(position);
                byte[] arrImage = m.getArrImage();
                // Any exception here, such as a null byte array, is caught below, so the page is
                // still added, just with an empty ImageView.
                Bitmap btmpImg = BitmapFactory.decodeByteArray(arrImage, 0, arrImage.length);
                imageView.setImageBitmap(btmpImg);
            }
        }
        catch (Exception ex)
        {
            String msg=String.valueOf(ex.getMessage());

        }
        // The pager shows only views attached to the container, and destroyItem later removes this
        // same object.
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
