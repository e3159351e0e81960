package br.com.lorrono.android.aesapp.activity.notificacoes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import br.com.lorrono.android.common.util.DateTimeUtil;

/**
 * Formato de uma data relativo a um dia de referência: a hora no mesmo dia, "Ontem" e a hora no
 * dia anterior, o dia da semana na última semana, dia e mês no mesmo ano e a data completa antes.
 */
public enum EnumHelperDataNotificacao {

    MESMO_DIA("HH:mm"),
    ONTEM("'Ontem' HH:mm"),
    SEMANA("EEEE"),
    MESMO_ANO("dd/MM"),
    OUTRO_ANO("dd/MM/yyyy");

    private static final Locale LOCALE = new Locale("pt", "BR");

    private final String formato;

    private EnumHelperDataNotificacao(String formato) {
        this.formato = formato;
    }

    private static EnumHelperDataNotificacao getFaixa(Date data, Date referencia) {
        if (DateTimeUtil.isMesmoDia(data, referencia)) {
            return MESMO_DIA;
        }
        if (DateTimeUtil.isMesmoDia(data, DateTimeUtil.addDate(referencia, Calendar.DATE, -1))) {
            return ONTEM;
        }
        Date inicioSemana = DateTimeUtil.addDate(referencia, Calendar.DATE, -6);
        // Only past dates from six days before the reference up to the day before yesterday, since
        // ONTEM is already taken. Future dates on other days fall through to the year check.
        if (data.before(referencia) && (data.after(inicioSemana) || DateTimeUtil.isMesmoDia(data, inicioSemana))) {
            return SEMANA;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        int ano = c.get(Calendar.YEAR);
        c.setTime(referencia);
        // Both years come from the default calendar and time zone.
        return ano == c.get(Calendar.YEAR) ? MESMO_ANO : OUTRO_ANO;
    }

    public static String getDataFormatada(Date data, Date referencia) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. The locale
        // gives Portuguese weekday names.
        return new SimpleDateFormat(getFaixa(data, referencia).formato, LOCALE).format(data);
    }
}
