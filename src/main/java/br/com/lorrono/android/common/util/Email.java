package br.com.lorrono.android.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.webkit.MimeTypeMap;

import br.com.lorrono.android.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Classe responsável por agrupar métodos úteis para operações com e-mail
 * no Android.
 */
public class Email {

    /**
     * Monta a estrutura de uma Intent para chamar o software de e-mail padrão do Android.
     * 
     * @param context Contexto da aplicação.
     * @param to Destinatário.
     * @param cc Carbon Copy.
     * @param bcc Blind Carbon Copy.
     * @param subject Assunto.
     * @param body Corpo da mensagem.
     * @param mime Tipo da mensagem.
     * @param attachment Arquivos a serem anexados.
     * @return Uma intent construída com todas as informações necessárias para
     * enviar o e-mail. Para finalizar, basta chamar o método
     * {@link #callEmailApp(Context, Intent)} passando o contexto e a intent.
     * @throws IllegalArgumentException Quando nenhum destinatário é fornecido.
     */
    public static final Intent getEmailIntent(Context context, String[] to, String[] cc,
            String[] bcc, String subject, String body, String mime, File... attachment) {
        // Without attachments a single-item ACTION_SEND is used; any non-empty attachment array
        // switches to ACTION_SEND_MULTIPLE so EXTRA_STREAM can carry a list of Uris.
        String action = Intent.ACTION_SEND;
        if (attachment != null && attachment.length > 0) {
            action = Intent.ACTION_SEND_MULTIPLE;
        }
        final Intent emailIntent = new Intent(action);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the whole flag set, so after this line only FLAG_ACTIVITY_NO_HISTORY
        // is set and FLAG_ACTIVITY_NEW_TASK from the previous line is gone.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The recipient check runs after the Intent is built, so a missing or empty recipient list
        // throws before any extras or attachments are added.
        if (to == null || to.length == 0) {
            throw new IllegalArgumentException("Informe o destinatário do e-mail.");
        }
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        // CC and BCC extras are added only when non-empty; a null subject or body is still put as
        // an extra.
        if (cc != null && cc.length > 0) {
        	emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc);
        }
        if (bcc != null && bcc.length > 0) {
        	emailIntent.putExtra(android.content.Intent.EXTRA_BCC, bcc);
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        if (attachment != null && attachment.length > 0) {
        	ArrayList<Uri> uriList = new ArrayList<Uri>();
            // Null entries in the attachment array are skipped, so the Uri list can be shorter
            // than the array or even empty.
            for (File file : attachment) {
                if (file == null) {
                    continue;
                }
                // Each attachment maps to a row in the MediaStore images table, reused when one
                // already exists for the path; a null Uri is not added to the list.
                Uri uri = getUriFromFile(context, file);
                if (uri != null) {
                    uriList.add(uri);
                }
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        // A null mime falls back to "text/plain"; setType is called last and applies to both
        // single and multiple sends.
        emailIntent.setType((mime == null) ? "text/plain" : mime);

        return emailIntent;
    }

    /**
     * Recupera a {@link Uri} para um arquivo especificado.
     * 
     * @param context Contexto da aplicação.
     * @param file Arquivo a ser transformado em {@link Uri}.
     * @return {@link Uri} contendo um ponteiro para o arquivo.
     */
    private static Uri getUriFromFile(Context context, File file) {
        // Capacity 7 matches the seven columns put below.
        final ContentValues values = new ContentValues(7);
        values.put(Images.Media.TITLE, file.getName());
        values.put(Images.Media.DISPLAY_NAME, file.getName());
        values.put(Images.Media.DATE_TAKEN, file.lastModified());
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        final String type = (dot < 0) ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        values.put(Images.Media.MIME_TYPE, (type == null) ? "application/octet-stream" : type);
        // BUCKET_ID is derived from the hash of the absolute path, so the same path always maps to
        // the same bucket id.
        values.put(Images.ImageColumns.BUCKET_ID, file.getAbsolutePath().hashCode());
        values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName());
        // The "_data" column carries the file's absolute path so the inserted row refers to the
        // existing file.
        values.put("_data", file.getAbsolutePath());

        final ContentResolver cr = context.getContentResolver();
        final Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { Images.Media._ID }, "_data=?",
                new String[] { file.getAbsolutePath() }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Chama o aplicativo de e-mail padrão do usuário.
     * 
     * @param context Contexto da aplicação.
     * @param emailIntent Intent para chamada do software de e-mail do Android.
     */
    public static final void callEmailApp(Context context, Intent emailIntent) {
        // The chooser title comes from the title_send_email string resource; the Intent is wrapped
        // in a chooser rather than started directly.
        context.startActivity(Intent.createChooser(emailIntent,
                context.getString(R.string.title_send_email)));
    }
    
    /**
     * Retorna o header para uma mensagem contendo HTML.
     * 
     * @return String com o header.
     */
    public static final String getHtmlHeaderText() {
        // Builds only the opening markup: the html, body, div and span elements are left open for
        // the caller to close after appending the message.
        StringBuilder text = new StringBuilder();
        text.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'/>");
        text.append("<html>");
        text.append("<body style='tab-interval: .5in'>");
        text.append("<div class=\"Section1\">");
        text.append("<div>");
        
        Locale loc = Locale.getDefault();
        
        // The span lang attribute is built from the default locale, language and country
        // upper-cased, e.g. "PT-BR"; an empty country yields a trailing "-".
        text.append("<p class=\"MsoNormal\" dir=\"LTR\" style=\"text-align: left; unicode-bidi: embed\">"
                + "<span lang=\"").append(loc.getLanguage().toUpperCase()).append("-")
                .append(loc.getCountry().toUpperCase()).append("\">");
        
        return text.toString();
    }
    
}
