package com.dornetor.pictures.wallpaperhd;

import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;

/**
 * Not a test: the README's start command. It launches the activity that the manifest names as the
 * launcher, under Robolectric and on the stand-ins in stubs/, and prints what its first screen shows.
 */
public class Start extends Screens {

    @Test
    public void start() {
        hugo screen = launch().get();
        String[] pictures = screen.getResources().getStringArray(R.array.selector);
        Gallery gallery = screen.findViewById(R.id.hell);
        ImageView preview = screen.findViewById(R.id.mellon);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        System.out.println("Gallery: " + gallery.getAdapter().getCount() + " pictures: " + String.join(", ", pictures));
        for (int id : new int[] {R.id.astm, R.id.bill, R.id.naomi}) {
            System.out.println("Button: " + ((Button) screen.findViewById(id)).getText());
        }
        System.out.println("Preview: " + pictures[gallery.getSelectedItemPosition()]
                + (preview.getDrawable() == null ? " (not decoded)" : String.format(" (#%06X, %dx%d)",
                pixel(preview) & 0xFFFFFF, preview.getDrawable().getIntrinsicWidth(), preview.getDrawable().getIntrinsicHeight())));
    }
}
