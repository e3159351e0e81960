package br.com.lorrono.android.common.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;

public class StringUtil {

    /**
     * @param-text Uma string acentuada
     * @return Uma string c/palavras sem acento.
     * @see Retira acentos c/Regex.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String unAccent(String text) {
        String strippedAccent;
        if (text != null) {
            // Normalizer exists only above FROYO; without decomposition, accented letters are
            // dropped whole instead of losing just the accent.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                text = Normalizer.normalize(text, Normalizer.Form.NFD);
            }
            // After NFD, "ação" becomes "acao"; any other non-ASCII character is removed.
            strippedAccent = text.replaceAll("[^\\p{ASCII}]", "");
        } else {
            strippedAccent = null;
        }
        return strippedAccent;
    }

    public static boolean isNull(final String text) {
        return text == null || text.trim().equals("");
    }

    public static String getNullFieldString(Object text) {
        String retorno = null;
        try {
            // Whitespace-only text becomes null; otherwise the trimmed toString() is returned.
            if (text != null && !"".equalsIgnoreCase(text.toString().trim())) {
                retorno = text.toString().trim();
            }
        } catch (Exception e) {
        }
        return retorno;
    }

    /**
     * Verifica se a String contém o SearchValue passado ignorando
     * maiusculas/minusculas e caracteres acentuados
     *
     * @param value
     * @param searchValue
     * @return
     */
    public static final boolean containsIngnoreCase(final String value, final String searchValue) {
        boolean contains;
        if (value == null || searchValue == null) {
            contains = false;
        } else {
            String searchValueUnAccentLower = StringUtil.unAccent(searchValue).toLowerCase();
            String valueUnAccentLower = StringUtil.unAccent(value).toLowerCase();
            contains = valueUnAccentLower.contains(searchValueUnAccentLower);
        }
        return contains;
    }

    /**
     * Verifica se duas strings são iguais, não considerando (\n \r \s)
     * @param first
     * @param second
     * @return
     */
    public static final boolean equalsIgnoreNRS(final String first, final String second) {
        if (first == null ^ second == null) {
            return false;
        } else if (first == null && second == null) {
            return true;
        } else {
            // Whitespace is removed before the case-insensitive compare, so "a b" equals "AB".
            return first.replaceAll("[\\n\\r\\s]", "").equalsIgnoreCase(second.replaceAll("[\\n\\r\\s]", ""));
        }
    }

    /**
     * @param-texto String a ser preenchida;
     * @param-tamanho Tamanho da String;
     * @param-caracter Caracter utilizado para o preenchimento;
     * @return String preenchida
     * @see Preenche a String para left/esquerda.
     */
    public static String lPad(String texto, int offSet, char caracter) {
        StringBuffer temp = new StringBuffer();
        temp.append(texto);

        // Longer text is cut to offSet characters, so lPad("12345", 3, '0') gives "123", not
        // "345". A null texto reaches substring when offSet is 4 or less.
        if (temp.toString().length() >= offSet) {
            temp = new StringBuffer();
            temp.append(texto.substring(0, offSet));
        } else {
            while (temp.toString().length() < offSet) {
                temp.insert(0, caracter);
            }
        }

        return temp.toString();
    }

    /**
     * Retorna String truncada com o tamanho máximo informado
     *
     * @param texto
     * @param maxLength
     * @return
     */
    public static String trunc(String texto, final int maxLength) {
        if (texto != null && texto.length() > maxLength) {
            texto = texto.substring(0, maxLength);
        }
        return texto;
    }

    /**
     * Caso o valor passado seja null, então retorna String vazia, caso
     * contrário retorna o próprio valor.
     *
     * @param value
     * @return
     */
    public static String preventNull(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Pega um objeto e retorna o objeto serializado como String.
     *
     * @param obj
     * @return String com o objeto serializado. Null caso o objeto passado seja
     * null.
     * @throws IllegalStateException Caso ocorra algum erro.
     */
    public static String getString(final Object obj) {
        ByteArrayOutputStream byteOut;
        ObjectOutputStream objOut;
        String str;
        if (obj == null) {
            str = null;
        } else {
            try {
                byteOut = new ByteArrayOutputStream();
                objOut = new ObjectOutputStream(byteOut);
                objOut.writeObject(obj);
                str = Base64.encode(byteOut.toByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return str;
    }

    /**
     * Pega uma string e retorna um objeto.
     *
     * @param str
     * @return Retorna o Object gerado a partir da string.
     * @throws IllegalStateException Caso ocorra algum erro.
     */
    public static Object getObject(final String str) {
        ByteArrayInputStream byteIn;
        ObjectInputStream objIn;
        Object obj;
        if (str == null || str.length() <= 0) {
            obj = null;
        } else {
            try {
                byteIn = new ByteArrayInputStream(Base64.decode(str));
                objIn = new ObjectInputStream(byteIn);
                obj = objIn.readObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return obj;
    }

    /**
     * Preenche a String à esquerda com o caractere informado até o tamanho
     * indicado.
     *
     * @param value
     * @param fill
     * @param tamanho
     * @return
     */
    public static String leftPad(String value, final char fill, int tamanho) {
        if (value != null) {
            if (tamanho <= 0) {
                tamanho = value.length();
            }
            char[] arrChar = new char[tamanho];
            Arrays.fill(arrChar, fill);
            String formattedValue = new String(arrChar);
            if (value.length() < tamanho) {
                // The fill prefix is the last (tamanho - length) characters of the fill string,
                // e.g. ("7", '0', 3) gives "007". A tamanho of 0 or less means no padding.
                value = formattedValue.substring(value.length()).concat(value);
            }
        }
        return value;
    }

    /**
     * Preenche a String à direita com o caractere informado até o tamanho
     * indicado.
     *
     * @param value
     * @param fill
     * @param tamanho
     * @return
     */
    public static String rightPad(String value, final char fill, int tamanho) {
        if (value != null) {
            if (tamanho <= 0) {
                tamanho = value.length();
            }
            char[] arrChar = new char[tamanho];
            Arrays.fill(arrChar, fill);
            String formattedValue = new String(arrChar);
            // When the value is longer than tamanho it is returned unchanged; it is not truncated.
            if (value.length() <= tamanho) {
                value = value.concat(formattedValue.substring(value.length()));
            }
        }
        return value;
    }

    /**
     * @param text
     * @param replacement
     * @return The string with the replacement values inserted in place of the
     * '{#}' markers.
     */
    public static String replaceStringParams(final String text, final String... replacement) {
        String sRet;
        if (text == null || text.trim().length() == 0) {
            sRet = "";
        } else {
            final StringBuilder newMessage = new StringBuilder(text);

            if (replacement == null || replacement.length == 0) {
                sRet = newMessage.toString();
            } else {

                for (int i = 0; i < replacement.length; i++) {

                    // Matches "{i" followed by anything but a digit up to the next "}", so "{0}" and "{0,x}"
                    // are both replaced.
                    String oldValue = "{" + i;
                    boolean replace = (text.indexOf(oldValue) != -1);
                    if (!replace) {
                        // Tenta novamente, porém com vírgula
                        oldValue = "{" + i + ",";
                        replace = (text.indexOf(oldValue) != -1);
                    }

                    if (replace) {
                        String newValue = replacement[i];
                        if (newValue == null) {
                            newValue = "[null]";
                        }

                        int startIndex = 0;
                        int start, end;
                        // Substitute matched parameters
                        while (newMessage.toString().toUpperCase().indexOf(oldValue.toUpperCase(), startIndex) != -1) {

                            start = newMessage.toString().toUpperCase().indexOf(oldValue.toUpperCase(), startIndex);
                            int after = start + oldValue.length();
                            if (after < newMessage.length() && Character.isDigit(newMessage.charAt(after))) {
                                startIndex = after;
                                continue;
                            }
                            end = newMessage.indexOf("}", start + 1);

                            // A marker with no closing "}" after it makes end -1, which is below
                            // start and throws.
                            if (start >= end) {
                                throw new IllegalArgumentException("String message pattern is incorrect: \"" + text + "\".");
                            } else {

                                newMessage.replace(start, end + 1, newValue);

                                startIndex = start + newValue.length();
                            }
                        }
                    }
                }
                sRet = newMessage.toString();
            }
        }
        return sRet;
    }

    /**
     * Remove zeros do final de uma string.
     *
     * @param value
     * @return
     */
    public static String removeTraillingZeros(Double value) {
        String valueStr = value.toString();
        // Only a single ".0" is removed: 5.0 gives "5" and 5.10 stays "5.1". Large values still
        // show an exponent, as in "1.0E10".
        if (valueStr.endsWith(".0")) {
            valueStr = valueStr.substring(0, valueStr.length() - 2);
        }
        return valueStr;
    }

    public static String putNewLineBreakOnText(final String srcText, final String oldLineBreak,
            final String newLineBreak, final boolean replace) {
        String s;
        if (srcText == null || oldLineBreak == null || newLineBreak == null) {
            s = null;
        } else {
            final StringBuilder destText = new StringBuilder(srcText);
            int pos = destText.indexOf(oldLineBreak, 0);
            // Replace mode overwrites just one character at pos, so oldLineBreak is assumed to be
            // one character. Insert mode adds the new text after it, e.g. "a\nb" becomes "a\n\rb".
            while (pos > -1 && (pos + 1) <= destText.length()) {
                if (replace) {
                    destText.replace(pos, pos + 1, newLineBreak);
                } else {
                    destText.insert((pos + 1), newLineBreak);
                }
                pos = destText.indexOf(oldLineBreak, pos + 1);
            }
            s = destText.toString();
        }
        return s;
    }

    /**
     * Faz a conversão de uma String com quebra de linha padrão para
     * quebra de linha no formato de carriage return. Ex:
     * "\r".
     * Não considera erros. Sses alterações devem ser feitas
     * em outro método.
     *
     * @param srcText
     * @return
     */
    public static String putCarriageReturnAtLineBreak(final String srcText) {
        final String defaultLineBreak = "\n";
        final String carriageReturn = "\r";
        return putNewLineBreakOnText(srcText, defaultLineBreak, carriageReturn, false);
    }

    /**
     * Faz a conversão de uma String com quebra de linha padrão para
     * quebra de linha no formato html. Ex: "<br>".
     * Não considera erros. Sses alterações devem ser feitas
     * em outro método.
     *
     * @param srcText
     * @return
     */
    public static String putHtmlNewLineAtLineBreak(final String srcText) {
        final String defaultLineBreak = "\n";
        final String htlmLineBreak = "<br>";
        return putNewLineBreakOnText(srcText, defaultLineBreak, htlmLineBreak, true);
    }

    /**
     * Converts a ASCII Hex string to a byte array. For example "414243" converts
     * to "ABC"
     *
     * @param str Assic/char Hex string to convert, must be a multiple of 2
     * length.
     */
    public static byte[] hexToBytes(String str) {
        byte[] buffer = null;
        if (str != null && str.length() >= 2) {
            // An odd trailing character is ignored, a string shorter than 2 gives null, and a
            // non-hex pair throws NumberFormatException.
            int len = str.length() / 2;
            buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
        }
        return buffer;
    }

    public static String bytesToHex(byte[] data) {
        String s;
        if (data == null) {
            s = null;
        } else {
            int len = data.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                // Bytes below 0x10 get a leading zero so each byte is always two digits, e.g. 0x0A
                // gives "0A".
                if ((data[i] & 0x00FF) < 0x10) {
                    sb.append("0");
                    sb.append(Integer.toHexString(data[i] & 0x00FF));
                } else {
                    sb.append(Integer.toHexString(data[i] & 0x00FF));
                }
            }
            s = sb.toString().toUpperCase();
        }
        return s;
    }

    /**
     * Retorna lista concatenada.
     * <br>Ex:
     * <br>['a','b'] onde separador padrão ',', aspas pardrão "'"
     * <br>Resultado: 'a','b',
     *
     * @param list          Lista de Strings
     * @param separateChar
     * @param quote
     * @return
     */
    public static String join(final List<String> list, final String separateChar, final String quote) {
        final StringBuffer sb = new StringBuffer();
        for (String string : list) {
            // The separator is appended after every item, including the last, so ['a','b'] gives
            // "'a','b',".
            sb.append(quote).append(string).append(quote).append(separateChar);
        }
        return sb.toString();
    }

    public static String join(final List<String> list) {
        return StringUtil.join(list, ",", "'");
    }
}
