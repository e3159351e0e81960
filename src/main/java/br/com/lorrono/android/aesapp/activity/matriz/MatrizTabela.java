/*
 * Holds a table parsed from a JSON array of string arrays. The first row becomes the headers and
 * the remaining rows the line items; the legend is set separately by the caller.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MatrizTabela {
    private List<String> headers;
    private List<List<String>> lineItems;
    private String legend;


    public MatrizTabela(String json) {
        Type listType = new TypeToken<ArrayList<ArrayList<String>>>(){}.getType();
        // An empty array makes get(0) throw IndexOutOfBoundsException.
        List<List<String>> tabela =  new Gson().fromJson(json, listType);
        this.headers = tabela.get(0);
        // subList is a view over the parsed list, not a copy; a header-only table gives an empty
        // line list.
        this.lineItems = tabela.subList(1, tabela.size());
    }

    //getters and setters
    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public List<List<String>> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<List<String>> lineItems) {
        this.lineItems = lineItems;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }
}
