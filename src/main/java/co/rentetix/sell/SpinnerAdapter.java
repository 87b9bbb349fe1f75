/*
 * Spinner adapter that draws each row from module_spinner_list_image, pairing the name at a
 * position with the drawable id at the same position. The String array is also handed to
 * ArrayAdapter, which supplies the item count and the value returned by getItemAtPosition.
 */
package co.rentetix.sell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapter extends ArrayAdapter<String>{

    private String[] contentArray;
    private Integer[] imageArray;
    private Context ctx;

    /**
     * imageArray must be at least as long as contentArray, since getView indexes both by the same
     * position.
     */
    public SpinnerAdapter(Context context, int txtViewResourceId, String[] contentArray, Integer[] imageArray){
        super(context, R.layout.module_spinner_list_image, R.id.spinnerTextView, contentArray);
        this.ctx = context;
        this.contentArray = contentArray;
        this.imageArray = imageArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View mySpinner = convertView;
        // A recycled row is reused as it is, and only its text and image are reset.
        if (mySpinner == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mySpinner = inflater.inflate(R.layout.module_spinner_list_image, null);
        }

        TextView main_text = mySpinner.findViewById(R.id.spinnerTextView);
        main_text.setText(contentArray[position]);

        ImageView left_icon = mySpinner.findViewById(R.id.spinnerImages);
        left_icon.setImageResource(imageArray[position]);

        return mySpinner;
    }
}
