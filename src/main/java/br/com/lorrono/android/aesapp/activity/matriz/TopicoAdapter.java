/*
 * Renders a list of presentation items as table-like rows in a ListView. Each getView call
 * inflates a fresh container LinearLayout and fills it according to the item's type: header cells,
 * data cells, a decoded image, or a caption. Every child gets weight 1, so children share the
 * container's space equally along its orientation. The adapter keeps only the inflater and the
 * list it was given, and reads that list on every call.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;

import java.util.List;

public class TopicoAdapter extends BaseAdapter {

    /**
     * Built from the constructor's context; it inflates every row and cell and also reaches that
     * context's resources for the row background colours.
     */
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list show up after the list is redrawn. A null
     * list throws from getCount.
     */
    private List<MatrizItemApresentacao> items;

    public TopicoAdapter(Context context, List<MatrizItemApresentacao> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and every row is built anew, so a recycled row can never carry
        // cells of a different item type into this one.
        return createTableLine(position);
    }

    @NonNull
    private void createImageView(MatrizItemApresentacao item, LinearLayout tableLineContainer) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.matriz_item_imagem, null);
        // The image path is read as a local file. If decoding fails, decodeFile returns null and
        // the ImageView is left with no bitmap.
        Bitmap myBitmap = BitmapFactory.decodeFile(item.getImageURL());
        imageView.setImageBitmap(myBitmap);
        // Width and height MATCH_PARENT with weight 1 give each child an equal share of the extra
        // space. For example, a line of three cells gives each about a third.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        imageView.setLayoutParams(param);
        tableLineContainer.addView(imageView);
    }

    private View createTableLine(int position) {
        MatrizItemApresentacao item = items.get(position);

        LinearLayout tableLineContainer = (LinearLayout) inflater.inflate(R.layout.matriz_item_tabela, null);

        // Only the three named types have their own branches. Any other type, including null,
        // falls to the caption branch and gets the section background instead of transparent.
        if( item.type == MatrizItemApresentacao.Type.TABLE_HEADER ) {
            createTableHeader(item, tableLineContainer);
            tableLineContainer.setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
        } else if(item.type == MatrizItemApresentacao.Type.TABLE_LINE) {
            createTableLine(item, tableLineContainer);
            tableLineContainer.setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
        } else if(item.type == MatrizItemApresentacao.Type.IMAGE) {
            createImageView(item, tableLineContainer);
            tableLineContainer.setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
        } else {
            createLegenda(item, tableLineContainer);
            tableLineContainer.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.background_section));
        }

        return tableLineContainer;
    }

    private void createLegenda(MatrizItemApresentacao item, LinearLayout tableLineContainer) {
        TextView textView = (TextView) inflater.inflate(R.layout.matriz_celula_legenda, null);
        textView.setText(item.descricao);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(param);
        tableLineContainer.addView(textView);
    }

    private void createTableLine(MatrizItemApresentacao item, LinearLayout tableLineContainer) {
        List<String> lineItems = item.lineItems;

        // One cell is added per string, in list order. An empty list leaves the row with no
        // children, and a null list throws here.
        for(int cellIndex = 0; cellIndex < lineItems.size(); cellIndex++) {
            createTableLineCell(tableLineContainer, lineItems.get(cellIndex));
        }
    }

    private void createTableLineCell(LinearLayout tableLineContainer, String item) {
        TextView textView = (TextView) inflater.inflate(R.layout.matriz_celula, null);
        textView.setText(item);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(param);
        tableLineContainer.addView(textView);
    }

    /**
     * Works like the data-line builder but inflates the header cell layout, so header and data
     * rows differ only in cell styling.
     */
    private void createTableHeader(MatrizItemApresentacao item, LinearLayout tableLineContainer) {
        List<String> lineItems = item.lineItems;

        for(int cellIndex = 0; cellIndex < lineItems.size(); cellIndex++) {
            createTableHeaderCell(tableLineContainer, lineItems.get(cellIndex));
        }
    }

    private void createTableHeaderCell(LinearLayout tableLineContainer, String item) {
        TextView textView = (TextView) inflater.inflate(R.layout.matriz_celula_cabecalho, null);
        textView.setText(item);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        textView.setLayoutParams(param);
        tableLineContainer.addView(textView);
    }

    private boolean isImageCell(int position) {
        // True whenever the item has an image path, whatever its type is.
        return items.get(position).imageURL != null;
    }
}
