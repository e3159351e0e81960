package br.com.lorrono.android.common.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.activity.ErrorDetailActivity;
import br.com.lorrono.android.common.exception.BaseException;
import br.com.lorrono.android.common.exception.IBaseExceptionDetails;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.StringUtil;
import br.com.lorrono.comercial.client.commons.log.LogEvent;

public class DialogUtil {

	public static LogManager log;

	/**
	 * Marks "no title" for defaultDialog; -1 can never collide with a real resource id.
	 */
	public final static int NO_TITLE = -1;

	/**
	 * Acesso ao Log do Android.
	 * 
	 * @return Referencia para Log
	 */
	private static LogManager getLog() {
		// Created lazily on first use; the field is public, so a logger assigned from outside is
		// kept and not replaced.
		if (log == null) {
			log = LogManager.getLogger(DialogUtil.class);
		}
		return log;
	}

	/**
	 * Cria um dialog personalizado com ou sem título
	 * 
	 * @param context       Contexto da Aplicação.
	 * @param viewResource  Tela a utilizar
	 * @param iconResId     Id do Icone a exibir
	 * @param titleResId    Id do titulo a exibir
	 * @return Dialog
	 */
	public static Dialog showDialog(Context context, final Integer iconResId, final Integer titleResId, 
			final int viewResource, int width, int height) {
		
        // Set up layout inflater
		LayoutInflater inflater;
		inflater = LayoutInflater.from(context);
		
		// Prepare a custom title
		View dialogTitle = inflater.inflate(R.layout.dialog_title, null);

		// Build style
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

		// A custom title view is installed when there is a title, an icon or both; a missing part
		// leaves the layout's default in place.
		if (titleResId != null || iconResId != null) {

			// Title
			TextView titleTextField = null;
			if (titleResId != null) {
				titleTextField = (TextView) dialogTitle.findViewById(R.id.dialogTitleText);
				String dialogTitleText = context.getString(titleResId);
				titleTextField.setText(dialogTitleText);
			}
			
			// Icon
			ImageView imageTitle = null;
			if (iconResId != null) {
				imageTitle = (ImageView) dialogTitle.findViewById(R.id.dialogTitleIcon);
				imageTitle.setImageResource(iconResId);
			}
			
			// Set title in the builder
			builder.setCustomTitle(dialogTitle);
			
		} else {
			// No title: the title view is not added to the builder
			dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		// Prepare a custom content
		View dialogContent = inflater.inflate(viewResource, null);

		// Set dialog content
		builder.setCancelable(true);
		builder.setView(dialogContent);

		// Create the dialog
		final AlertDialog alert = builder.create();

		// Remove the window title
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setCanceledOnTouchOutside(false);
		
		// Show the dialog
		alert.show();

		// Change size if necessary
		alert.getWindow().setLayout(width, height);
		// The attributes are replaced with a fresh LayoutParams holding only width and height, so
		// any other window attributes the theme set, such as dim or gravity, are reset to
		// defaults.
		WindowManager.LayoutParams dialogSize = new WindowManager.LayoutParams(width, height);
		alert.getWindow().setAttributes(dialogSize);

		return alert;
	}

	/**
	 * Exibe uma tela de diálogo com os Ids de icone e titulo.
	 *
	 * @param context   Contexto da Aplicação.
	 * @param iconResId Id do Icone a exibir
	 * @param title     Titulo a exibir
	 * @return Diálogo (AlertDialog)
	 */
	public static AlertDialog createSimpleDialog(Context context, final Integer iconResId,
			String title, final int viewResource) {
		return createSimpleDialog(context, iconResId, title, viewResource, true);
	}

	/**
	 * Exibe uma tela de diálogo com os Ids de icone e titulo.
	 *
	 * @param context   Contexto da Aplicação.
	 * @param iconResId Id do Icone a exibir
	 * @param title     Titulo a exibir
	 * @return Diálogo (AlertDialog)
	 */
	public static AlertDialog createSimpleDialog(Context context, final Integer iconResId,
			String title, final int viewResource, final boolean cancellable) {
		
		// Set up layout inflater
		LayoutInflater inflater;
		inflater = LayoutInflater.from(context);
		
		// Prepare a custom title
		View dialogTitle = inflater.inflate(R.layout.dialog_title, null);

		// Apply a style with title or not
		AlertDialog.Builder builder = null;
		// With neither title nor icon, a theme without an action bar is used, and the inflated
		// title view is hidden but still set as custom title so the builder shows no default
		// title.
		if (title == null && iconResId == null) {
			// We don't need a title
			builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_NoActionBar);
			dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			dialogTitle.setVisibility(View.GONE);
		} else {
			builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
			
			// Add title: text and/or image
			TextView titleTextField = null;
			if (title != null) {
				titleTextField = (TextView) dialogTitle.findViewById(R.id.dialogTitleText);
				titleTextField.setText(title);
			}
			
			// Icon
			ImageView imageTitle = null;
			if (iconResId != null) {
				imageTitle = (ImageView) dialogTitle.findViewById(R.id.dialogTitleIcon);
				imageTitle.setImageResource(iconResId);
			}
			
			// Show the title
			dialogTitle.setVisibility(View.VISIBLE);
		}
		
		// Prepare a custom content
		View dialogContent = inflater.inflate(viewResource, null);

		// Configure the builder
		builder.setCancelable(cancellable);
		builder.setCustomTitle(dialogTitle);
		builder.setView(dialogContent);
		
		// Create the actual dialog object
		AlertDialog alert = builder.create();
		// Touching outside never closes these dialogs, even when cancellable is true; only back or
		// a button closes them.
		alert.setCanceledOnTouchOutside(false);

		// Return the object
		return alert;
	}

	/**
	 * Exibe uma tela de diálogo com os Ids de icone e titulo.
	 * Não mostra toolbar/actionbar quando não há titulo nem icone.
	 *
	 * @param context   Contexto da Aplicação.
	 * @param iconResId Id do Icone a exibir
	 * @param title     Titulo a exibir
	 * @return Diálogo (AlertDialog)
	 */
	public static Dialog showSimpleDialog(Context context, final Integer iconResId,
			String title, final int viewResource, int width, int height) {
		
		// Create a simple dialog
		AlertDialog alert = createSimpleDialog(context, iconResId, title, viewResource);

		// Show the dialog
		alert.show();

		// Change size if necessary
		alert.getWindow().setLayout(width, height);

		return alert;
	}

	/**
	 * Exibe uma tela de diálogo com os Ids de icone e titulo.
	 * Não mostra toolbar/actionbar quando não há titulo nem icone.
	 *
	 * @param context Contexto da Aplicação.
	 * @param iconResId Id do Icone a exibir
	 * @param titleResId Id do titulo a exibir
	 * @return Diálogo (Dialog)
	 */
	public static Dialog showSimpleDialog(Context context, final Integer iconResId,
			final Integer titleResId, final int viewResource, int width, int height) {
		
		// A null resource id gives a null title, which together with a null icon selects the
		// title-less style.
		String dialogTitleText = null;
		if (titleResId != null) {
			dialogTitleText = context.getString(titleResId);
		} 

		return showSimpleDialog(context, iconResId, dialogTitleText, viewResource, width, height);
	}    

	/**
	 * Caixa de dialogo padrão.
	 * @param context Contexto da Aplicação.
	 * @param titleResId Id do titulo da Caixa de diálogo. 0 para não ter titulo.
	 * @param dialogContentResId Id do layout do conteúdo
	 * @param width Largura da tela. O conteúdo definido do layout deve possuir o mesmo tamanho desse parâmetro.
	 */
	public static Dialog showDefaultDialog(Context context, int titleResId, int dialogContentResId,
			int width) {
		
		Dialog dialog = new Dialog(context, R.style.AppTheme_Dialog);

		// Se o titulo for igual a zero. Não possui titulo.
		String title = null;
		// Zero is the "no title" marker here because 0 is never a valid resource id;
		// setTitle(null) then leaves the title empty.
		if (titleResId != 0) {
			title = context.getString(titleResId); 
		}

		// Only the width is fixed; the height wraps the content, so the content layout must be
		// built for this width.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		View contentView = dialog.getLayoutInflater().inflate(dialogContentResId, null);
		dialog.setContentView(contentView, layoutParams);
		dialog.setTitle(title);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	/**
	 * Caixa de dialogo basica. Podera ser definido titulo, mensagem, descricao dos botao
	 * ok, cancelar novo, e o listener pode ser implementado para interpretar a escolha do usuario.
	 *
	 * @param context Contexto da Aplicação.
	 * @param iconResId Icone a ser utilizado
	 * @param titleResId Id para titulo da Mensagem do Dialog
	 * @param messageResId Id para Mensagem do Dialog
	 * @param message Mensagem do Dialog (usada quando messageResId é null)
	 * @param positiveButtonResId Texto do botao positivo. null para nao ter botao.
	 * @param negativeButtonResId Texto do botao negativo. null para nao ter botao.
	 * @param neutralButtonResId Texto do botao neutral. null para nao ter botao. 
	 * @param buttonPositiveListener Listenear para botao positivo.
	 * @param buttonNegativeListener Listenear para botao negativo.
	 * @param buttonNeutralListener Listenear para botao neutro.
	 * @param cancellable Caso verdadeiro, a tela para ser cancelavel.
	 * @param width Largura da tela. Medida em pixel. ex: width=400.
	 * @param height Altura da tela. Medida em pixel. ex: height=400
	 * @param center Centralizar o texto da mensagem.
	 */
	public static void defaultDialog(Context context, final Integer iconResId, 
			final Integer titleResId, final Integer messageResId, final String message,
			final Integer positiveButtonResId, final Integer negativeButtonResId, 
			final Integer neutralButtonResId, final OnClickListener buttonPositiveListener,
            final OnClickListener buttonNegativeListener, final OnClickListener buttonNeutralListener,
            final OnCancelListener cancelListener, final boolean cancellable, 
            int width, int height, boolean center) {
		
		String msg = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

			builder.setCancelable(cancellable);

			if (messageResId != null) {
				msg = context.getString(messageResId);
			} else {
				msg = message;
			}

			// NO_TITLE (-1) and null both mean "no title", because -1 is never a valid resource
			// id; any other value must be a real string resource or getString throws.
			if (titleResId == null || titleResId == DialogUtil.NO_TITLE) {
				builder.setMessage(msg);
			} else {
				String title = context.getString(titleResId);
				builder.setTitle(title);
				builder.setMessage(msg);
			}
			
			if (positiveButtonResId != null) {
				builder.setPositiveButton(positiveButtonResId, buttonPositiveListener);
			}

			if (negativeButtonResId != null) {
				builder.setNegativeButton(negativeButtonResId, buttonNegativeListener);
			}

			if (neutralButtonResId != null) {
				builder.setNeutralButton(neutralButtonResId, buttonNeutralListener);
			}
			
			builder.setOnCancelListener(cancelListener);

			if (iconResId != null) {
				builder.setIcon(iconResId);
			}

			// builder.show() already creates and shows the dialog; the later calls then adjust the
			// live window, and the second show() below has no extra effect on a dialog that is
			// already showing.
			AlertDialog alert = builder.show();

			// Only a null titleResId requests FEATURE_NO_TITLE; NO_TITLE (-1) only skips setTitle
			// above. The request comes after show(), so on current platforms it can throw; the
			// outer catch then logs it and the rest of the setup is skipped.
			if (titleResId == null) { 
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} 
			
			alert.setCanceledOnTouchOutside(false);

			// android.R.id.message exists only once a message was set and the dialog was shown, so
			// centering must come after show(); a null message can leave it null, and the
			// NullPointerException is caught below.
			if (center) {
				TextView tvMessage = (TextView) alert.findViewById(android.R.id.message);
				tvMessage.setGravity(Gravity.CENTER);
			}

			// Apresenta a mensagem
			alert.show();

			// Ajusta o tamanho da tela de alerta
			alert.getWindow().setLayout(width, height);

		} catch (Exception e) {
			getLog().error("Falha ao tentar exibir tela de diálogo com a mensagem " + msg, e);
		}
	}

	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context        Contexto da aplicação
	 * @param messageId      Resource ID da mensagem 
	 * @param messageText    Texto da mensagem a exibir
	 * @param positiveBtnRes Texto para o botão positive
	 * @param negativeBtnRes Texto para o botão negative
	 * @param neutralBtnRes  Texto para o botão neutral
	 * @param dialogListener Callback para as ações da janela
	 */
	public static void showMessageDialog(Context context, final Integer messageId, 
			final String messageText, Integer positiveBtnRes, Integer negativeBtnRes, Integer neutralBtnRes,
			final DialogButtonsListener dialogListener, DialogMessageType type) {

		showMessageDialog(context, null, messageId, messageText, positiveBtnRes, negativeBtnRes, neutralBtnRes, 
				true, dialogListener, type);
	}
	
	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context        Contexto da aplicação
	 * @param titleId        Resource ID do título da mensagem 
	 * @param messageId      Resource ID da mensagem 
	 * @param messageText    Texto da mensagem a exibir
	 * @param positiveBtnRes Texto para o botão positive
	 * @param negativeBtnRes Texto para o botão negative
	 * @param neutralBtnRes  Texto para o botão neutral
	 * @param dialogListener Callback para as ações da janela
	 * @param type           Tipo de Mensagem
	 */
	public static void showMessageDialog(Context context, final Integer titleId, final Integer messageId, 
			final String messageText, Integer positiveBtnRes, Integer negativeBtnRes, Integer neutralBtnRes,
			final DialogButtonsListener dialogListener, DialogMessageType type) {

		showMessageDialog(context, titleId, messageId, messageText, positiveBtnRes, negativeBtnRes, neutralBtnRes, 
				true, dialogListener, type);
	}

	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context        Contexto da aplicação
	 * @param titleId        Resource ID do título da mensagem 
	 * @param messageId      Resource ID da mensagem 
	 * @param messageText    Texto da mensagem a exibir
	 * @param positiveBtnRes Texto para o botão positive
	 * @param negativeBtnRes Texto para o botão negative
	 * @param neutralBtnRes  Texto para o botão neutral
	 * @param dialogListener Callback para as ações da janela
	 * @param type           Tipo de Mensagem
	 */
	private static void showMessageDialog(Context context, final Integer titleId, final Integer messageId, 
			final String messageText, Integer positiveBtnRes, Integer negativeBtnRes, Integer neutralBtnRes, 
			boolean cancellable, final DialogButtonsListener dialogListener, DialogMessageType type) {

		showMessageDialog(context, titleId, messageId, messageText, positiveBtnRes, negativeBtnRes,
				neutralBtnRes, cancellable, dialogListener, type, null);
	}

	/**
	 * Exibe uma mensagem padrão do sistema, na melhor forma possível
	 *
	 * @param context
	 * @param titleId
	 * @param messageId
	 * @param messageText
	 * @param positiveResId
	 * @param negativeResId
	 * @param neutralResId
	 * @param cancellable
	 * @param dialogListener
	 * @param messageType
	 * @param exception
	 */
	private static void showMessageDialog(Context context, final Integer titleId, final Integer messageId, 
			final String messageText, Integer positiveResId, Integer negativeResId, Integer neutralResId, 
			boolean cancellable, final DialogButtonsListener dialogListener, 
			DialogMessageType messageType, Throwable exception) {

		showMessageDialog(context, titleId, messageId, messageText, positiveResId, negativeResId,
				neutralResId, cancellable, dialogListener, messageType, false, exception);
	}

	/**
	 * Exibe uma mensagem padrão do sistema, na melhor forma possível
	 *
	 * @param context
	 * @param titleId
	 * @param messageId
	 * @param messageText
	 * @param positiveResId
	 * @param negativeResId
	 * @param neutralResId
	 * @param cancellable
	 * @param dialogListener
	 * @param messageType
	 * @param center
	 * @param exception
	 */
	private static void showMessageDialog(Context context, final Integer titleId, final Integer messageId, 
			final String messageText, Integer positiveResId, Integer negativeResId, Integer neutralResId, 
			boolean cancellable, final DialogButtonsListener dialogListener, 
			DialogMessageType messageType, boolean center, Throwable exception) {

		// Listeners
		OnClickListener buttonsListener = addDefaultCallbackButtons(dialogListener);
		OnCancelListener cancelListener = addDefaultCallbackCancel(dialogListener);

		// Show dialog
		Integer configuredTitleId = titleId != null ? titleId : messageType.getTitleResource();
		// The same listener is used for all three buttons; it tells them apart by the button
		// constant. The size is left as WRAP_CONTENT in both directions.
		defaultDialog(context, messageType.getIconResource(), configuredTitleId, messageId, messageText,
				positiveResId, negativeResId, neutralResId, buttonsListener, buttonsListener, buttonsListener, 
				cancelListener, cancellable, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, center);
	}

	/**
	 * Returns null when there is no DialogButtonsListener, so the buttons simply close the dialog.
	 * Positive calls onPositive then onAnyAction; neutral and negative also call onNotPositive
	 * before onAnyAction, so onAnyAction always comes last.
	 */
	public static OnClickListener addDefaultCallbackButtons(final DialogButtonsListener dialogListener) {
		OnClickListener listenerReturn = null;
		if (dialogListener != null) {
			listenerReturn = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int dialogButtonSelected) {
					switch (dialogButtonSelected) {
						case DialogInterface.BUTTON_POSITIVE:
							dialogListener.onPositive();
							dialogListener.onAnyAction();
							break;
						case DialogInterface.BUTTON_NEUTRAL:
							dialogListener.onNeutral();
							dialogListener.onNotPositive();
							dialogListener.onAnyAction();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialogListener.onNegative();
							dialogListener.onNotPositive();
							dialogListener.onAnyAction();
							break;
						// Other button codes, such as list item positions, are ignored.
						default:
							break;
					}
				}
			};
		}

		return listenerReturn;
	}

	/**
	 * Cancelling by back or cancel() is reported as onCancelled, then onNotPositive, then
	 * onAnyAction, in the same order as the negative button. It returns null when there is no
	 * listener.
	 */
	public static OnCancelListener addDefaultCallbackCancel(final DialogButtonsListener dialogListener) {
		OnCancelListener cancelListener = null;
		if (dialogListener != null) {
			cancelListener = new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialogListener.onCancelled();
					dialogListener.onNotPositive();
					dialogListener.onAnyAction();
				}
			};
		}

		return cancelListener;
	}

	// Utilities
	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context     Contexto da aplicação
	 * @param messageId   Resource ID da mensagem 
	 * @param messageType Tipo de mensagem
	 */
	public static void showMessage(Context context, int messageId, DialogMessageType type) {
		// An empty anonymous listener is passed so the default callback wrappers are still
		// created; its methods come from DialogButtonsListener.
		showMessageDialog(context, messageId, null, R.string.button_ok, null, null, new DialogButtonsListener() {}, type);
	}

	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context     Contexto da aplicação
	 * @param titleId     Resource ID do título da mensagem 
	 * @param messageId   Resource ID da mensagem 
	 * @param messageType Tipo de mensagem
	 */
	public static void showMessage(Context context, int titleId, int messageId, DialogMessageType type) {
		showMessageDialog(context, titleId, messageId, null, R.string.button_ok, null, null, 
				true, new DialogButtonsListener() {}, type);
	}

    /**
     * Exibe a janela de diálogo para mensagem com uso do estilo
     * e com tratamento para GUI do Android.
     * 
     * @param context     Contexto da aplicação
     * @param messageId   Resource ID da mensagem 
     * @param messageType Tipo de mensagem
     * @param listener    Callbacks da interface Dialog
     */
	public static void showMessage(Context context, int messageId, DialogMessageType type, DialogButtonsListener listener) {
		// This overload is not cancellable, unlike the String variant below, which passes true.
		showMessage(context, messageId, false, type, listener);
	}

    /**
     * Exibe a janela de diálogo para mensagem com uso do estilo
     * e com tratamento para GUI do Android.
     * 
     * @param context     Contexto da aplicação
     * @param messageId   Resource ID da mensagem 
     * @param messageType Tipo de mensagem
     * @param cancellable Indica se a mensagem deve ser cancellable
     * @param listener    Callbacks da interface Dialog
     */
	public static void showMessage(Context context, int messageId, boolean cancellable, 
			DialogMessageType type, DialogButtonsListener listener) {
		showMessageDialog(context, type.getTitleResource(), messageId, null, R.string.button_ok, null, null, 
				cancellable, listener, type);
	}

    /**
     * Exibe a janela de diálogo para mensagem com uso do estilo
     * e com tratamento para GUI do Android.
     * 
     * @param context     Contexto da aplicação
     * @param message     Texto da mensagem 
     * @param messageType Tipo de mensagem
     * @param listener    Callbacks da interface Dialog
     */
	public static void showMessage(Context context, String message, DialogMessageType type, DialogButtonsListener listener) {
		showMessage(context, message, true, type, listener);
	}

    /**
     * Exibe a janela de diálogo para mensagem com uso do estilo
     * e com tratamento para GUI do Android.
     * 
     * @param context     Contexto da aplicação
     * @param message     Texto da mensagem
     * @param messageType Tipo de mensagem
     * @param cancellable Indica se a mensagem deve ser cancellable
     * @param listener    Callbacks da interface Dialog
     */
	public static void showMessage(Context context, String message, boolean cancellable, 
			DialogMessageType type, DialogButtonsListener listener) {
		showMessageDialog(context, type.getTitleResource(), null, message, R.string.button_ok, null, null, 
				cancellable, listener, type);
	}

	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context     Contexto da aplicação
	 * @param messageText Texto da mensagem 
	 * @param messageType Tipo de mensagem
	 */
	public static void showMessage(Context context, String messageText, DialogMessageType type) {
		showMessageDialog(context, null, messageText, R.string.button_ok, null, null, new DialogButtonsListener() {}, type);
	}

	/** 
	 * Exibe a janela de diálogo para mensagem com uso do estilo 
	 * e com tratamento para GUI do Android.
	 * 
	 * @param context     Contexto da aplicação
	 * @param titleId     Resource ID da string de título
	 * @param messageText Texto da mensagem
	 * @param messageType Tipo de mensagem
	 */
	public static void showMessage(Context context, int titleId, String messageText, DialogMessageType type) {
		showMessageDialog(context, titleId, null, messageText, R.string.button_ok, null, null,
				true, new DialogButtonsListener() {}, type);
	}

    /**
     * Exibe a janela de diálogo de confirmação de exclusão
     * com a mensagem informada.
     * 
     * @param context   Contexto da aplicação
     * @param messageId Mensagem da opção de exclusão
     * @param callback  Listener para a opção selecionada
     */
	public static void showConfirmDelete(Context context, Integer messageId, DialogButtonsListener callback) {
		showMessageDialog(context, messageId, null, R.string.button_sim, R.string.button_nao, null,
				callback, DialogMessageType.QUESTION);
	}

    /**
     * Exibe a janela de diálogo de confirmação de exclusão
     * com a mensagem e os botões informados.
     * 
     * @param context                Contexto da aplicação
     * @param resIdMessage           Mensagem da opção de exclusão 
     * @param resIdPositiveButton    Mensagem do botão Positivo
     * @param resIdNegativeButton    Mensagem do botão Negativo
     * @param callback               Listener para a opção selecionada
     */
	public static void showConfirmDelete(Context context, Integer resIdMessage, Integer resIdPositiveButton, 
			Integer resIdNegativeButton, DialogButtonsListener callback) {
		showMessageDialog(context, resIdMessage, null, resIdPositiveButton, resIdNegativeButton, null, 
				callback, DialogMessageType.QUESTION);
	}

    /**
     * Exibe a janela de diálogo para exclusão com a mensagem padrão 
     * de confirmação.
     * 
     * @param context    Contexto da aplicação
     * @param listener   Listener para a opção selecionada
     */
	public static void showConfirmDelete(Context context, DialogButtonsListener listener) {
		int resIdTexto = R.string.COMMON_Q0002;
		showMessageDialog(context, resIdTexto, null, R.string.button_sim, R.string.button_nao, null, 
				listener, DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context   Contexto da aplicação
     * @param listener  Listener/Callback para as ações do usuário 
     * @param message   Mensagem da exceção
     */
	public static void showExceptionMessage(Context context, DialogButtonsListener listener, String message) {
		getLog().error(message);
		showMessageDialog(context, null, null, message, R.string.button_ok, null, null,
				true, listener, DialogMessageType.EXCEPTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context   Contexto da aplicação
     * @param message   Mensagem da exceção
     */
	public static void showExceptionMessage(Context context, String message) {
		showExceptionMessage(context, null, message);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context    Contexto da aplicação 
     * @param listener   Listener/Callback para as ações do usuário
     * @param exception  Exceção
     */
	public static void showExceptionMessage(Context context, DialogButtonsListener listener, Throwable exception) {
		showExceptionMessage(context, listener, null, exception, true);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context   Contexto da aplicação 
     * @param exception Exceção
     */
	public static void showExceptionMessage(Context context, Throwable exception) {
		showExceptionMessage(context, null, null, exception, true);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context     Contexto da aplicação 
     * @param exception   Exceção
     * @param showDetails Exibe/Esconde o botão pra detalhes da janela
     */
	public static void showExceptionMessage(Context context, Throwable exception, boolean showDetails) {
		showExceptionMessage(context, null, null, exception, showDetails);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context         Contexto da aplicação 
     * @param userSessionInfo Informações da aplicação
     * @param exception       Exceção
     */
	public static void showExceptionMessage(Context context, String userSessionInfo, Throwable exception) {
		showExceptionMessage(context, null, userSessionInfo, exception, true);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     *
     * @param context         Contexto da aplicação 
     * @param listener        Listener/Callback para as ações do usuário
     * @param userSessionInfo Informações da aplicação
     * @param exception       Exceção
     * @param showDetails     Exibe/Esconde o botão pra detalhes da janela
     */
	public static void showExceptionMessage(Context context, DialogButtonsListener listener, 
			String userSessionInfo, Throwable exception, boolean showDetails) {
		showExceptionMessage(context, listener, userSessionInfo, null, null, exception, null, showDetails);
	}

    /**
     * Exibe uma janela de diálogo padronizada para mensagem de exceção. 
     * 
     * @param context         Contexto da aplicação 
     * @param listener        Listener/Callback para as ações do usuário
     * @param userSessionInfo Informações da aplicação
     * @param logEvent        Informações do evento de exceção
     * @param customMessage   Mensagem customizada. Quando vazia, a mensagem é obtida da exceção
     * @param exception       Exceção
     * @param filenameSuffix  Mensagem customizada para o nome do arquivo
     * @param showDetails     Exibe/Esconde o botão pra detalhes da janela
     */
	public static void showExceptionMessage(Context context, DialogButtonsListener listener, 
			String userSessionInfo, LogEvent logEvent, String customMessage, Throwable exception, 
			String filenameSuffix, boolean showDetails) {

		// A non-empty customMessage wins over the exception text; the exception message is looked
		// up only when customMessage is null or empty according to StringUtil.isNull.
		String messageText = customMessage;
		if (exception != null) {
			// Monta a mensagem para apresentação
			if (StringUtil.isNull(messageText)) {
				messageText = ExceptionTools.getExceptionMessage(context, exception);
			}
			
			// Recupera info. do LogEvent
			if (logEvent == null) {
				logEvent = LogManager.createLogEventInstance(context, messageText, exception, 
						context.getClass(), null, 2);
			}

			// Trata Detalhes
			if (showDetails && exception instanceof BaseException) {
				if (!(exception instanceof IBaseExceptionDetails)) {
					showDetails = false;
				}
			}
		}

		// Apresenta a mensagem (com opção de botão Detalhes, no caso de BaseException válida)
		showMessageDialog(context,																 // contexto
				null,                               											 // titleId
				null,				   														 	// messageId
				messageText,                                                 					// messageText  
				R.string.button_ok,                                          					// positiveBtnRes
				null,                                                        					// negativeBtnRes
				showDetails ? R.string.button_detail : null,                					 // neutralBtnRes
				true,                                                        					// cancellable
				showDetails 																	// dialogListener
				? new ExceptionDetailsListener(context, exception, logEvent, userSessionInfo, filenameSuffix, listener)
				: listener,                                                  
				DialogMessageType.EXCEPTION,                                                  	// messageType
				exception);                                                  					// exception
	}

	/** 
	 * Exibe uma janela de diálogo padronizada para detalhe de exceção. 
	 * Apresenta/grava os detalhes do erro em questão. Observar dados do
	 * LogEvent.
	 * 
	 * @param context         Contexto da aplicação
	 * @param activityTitle   String do título da janela
	 * @param exception       Exceção
	 * @param logEvent        Entrada de Log para a exceção
	 * @param userSessionInfo Informações da sessão de usuário    
	 * @param saveFileOnClose <b>true</b> grava arquivo automaticamente no fechamento
	 * 						  <b>false</b> não grava arquivo
	 * @param filenameSuffix  Texto extra para para o nome do arquivo (customização)
	 */
	public static void showExceptionDetails(Context context, String activityTitle, Throwable exception, LogEvent logEvent,
			String userSessionInfo, Boolean showSystemData, Boolean showErrorStack, Boolean saveFileOnClose, String filenameSuffix) {

		try {
			// Create a Intent
			Intent intent = new Intent(context, ErrorDetailActivity.class);

			// Set some flags
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			// Create a unique action based on the current time
			intent.setAction(Long.toString(SystemDate.currentTimeMillis()));

			// Put the exception
			if (exception != null && !(exception instanceof BaseException)) {
				intent.putExtra("exception", exception);
			}

			// Obs: o objeto deve ter sido serializado
			intent.putExtra("logEvent", logEvent);
			intent.putExtra("userSessionInfo", userSessionInfo);
			intent.putExtra("activityTitle", activityTitle);
			intent.putExtra("showSystemData", showSystemData);
			intent.putExtra("showErrorStack", showErrorStack);
			intent.putExtra("saveFileOnClose", saveFileOnClose);
			intent.putExtra("fileNameSuffix", filenameSuffix);

			context.startActivity(intent);
		} catch (Exception e) {
			getLog().error("Falha ao tentar exibir Detalhes para " + 
					(exception != null ? exception.getClass().getName() : "Problema") + 
					" com mensagem \"" + (logEvent != null ? logEvent.getMensagemExcecao() : "[vazia]") + 
					": " + e.getMessage(), e);
		}
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação várias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context     Contexto da aplicação
     * @param messageText Mensagem a ser exibida
     * @param listener    Listener/Callback para as ações do usuário
     */
	public static void showConfirm(Context context, String messageText, DialogButtonsListener listener) {
		showMessageDialog(context, null, messageText, R.string.button_sim, R.string.button_nao, null, 
				listener, DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação várias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context   Contexto da aplicação
     * @param messageId Identificador do recurso de mensagem
     * @param listener  Listener/Callback para as ações do usuário
     */
	public static void showConfirm(Context context, Integer messageId, DialogButtonsListener listener) {
		showMessageDialog(context, messageId, null, R.string.button_sim, R.string.button_nao, null, 
				listener, DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação varias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context              Contexto da aplicação
     * @param messageId            Identificador do recurso de mensagem
     * @param positiveButtonResId  Id String para botao Positivo 
     * @param negativeButtonResId  Id String para botao Negativo
     * @param listener             Listener/Callback para as ações do usuário
     */
	public static void showConfirm(Context context, Integer messageId, 
					Integer positiveButtonResId, Integer negativeButtonResId, DialogButtonsListener listener) {
		showMessageDialog(context, messageId, null, positiveButtonResId, negativeButtonResId, null,
				listener, DialogMessageType.QUESTION);
	}

	/**
     * Exibe uma janela de diálogo padronizada de confirmação varias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context              Contexto da aplicação
     * @param titleResId           Id String para o titulo
     * @param messageId            Id String para mensagem
     * @param positiveButtonResId  Id String para botao Positivo 
     * @param negativeButtonResId  Id String para botao Negativo
     * @param listener             Listener/Callback para as ações do usuário
	 */
	public static void showConfirm(Context context, Integer titleResId, Integer messageId, 
						Integer positiveButtonResId, Integer negativeButtonResId, DialogButtonsListener listener) {
		showMessageDialog(context, titleResId, messageId, null, positiveButtonResId, negativeButtonResId, null, 
				true, listener, DialogMessageType.QUESTION);
	}

    /**
	 * Exibe uma janela de diálogo padronizada de confirmação varias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context              Contexto da aplicação
     * @param titleResId           Id String para o titulo
     * @param messageText          Mensagem simples para mensagem do dialog 
     * @param positiveButtonResId  Id String para botao Positivo 
     * @param negativeButtonResId  Id String para botao Negativo
     * @param listener             Listener/Callback para as ações do usuário
	 */
	public static void showConfirm(Context context, Integer titleResId, String messageText, 
						Integer positiveButtonResId, Integer negativeButtonResId, DialogButtonsListener listener) {
		showConfirm(context, titleResId, messageText, positiveButtonResId, negativeButtonResId, listener, false);
	}

    /**
	 * Exibe uma janela de diálogo padronizada de confirmação varias opções como: 
     * CONFIRMAÇÃO DE EXCLUSÃO, 
     *
     * @param context              Contexto da aplicação
     * @param titleResId           Id String para o titulo
     * @param messageText          Mensagem simples para mensagem do dialog 
     * @param positiveButtonResId  Id String para botao Positivo 
     * @param negativeButtonResId  Id String para botao Negativo
     * @param listener             Listener/Callback para as ações do usuário
     * @param centralize           Centralizar o texto da mensagem
	 */
	public static void showConfirm(Context context, Integer titleResId, String messageText, 
			Integer positiveButtonResId, Integer negativeButtonResId, DialogButtonsListener listener, boolean centralize) {

		showMessageDialog(context, titleResId, null, messageText, positiveButtonResId, negativeButtonResId, null, 
				true, listener, DialogMessageType.QUESTION, centralize, null);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação.
     *
     * @param context           Contexto da aplicação
     * @param messageText       Mensagem a ser exibida
     * @param positiveButtonRes Id String para botao Positivo 
     * @param negativeButtonRes Id String para botao Negativo
     * @param listener          Listener/Callback para as ações do usuário
     */
	public static void showConfirm(Context context, String messageText, 
						Integer positiveButtonRes, Integer negativeButtonRes, DialogButtonsListener listener) {
		showMessageDialog(context, null, messageText, positiveButtonRes, negativeButtonRes, null, listener, 
				DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação.
     *
     * @param context           Contexto da aplicação
     * @param messageText       Mensagem a ser exibida
     * @param positiveButtonRes Id String para botao Positivo 
     * @param negativeButtonRes Id String para botao Negativo
     * @param neutralButtonRes  Id String para botao Neutral 
     * @param listener          Listener/Callback para as ações do usuário
     */
	public static void showConfirm(Context context, String messageText, 
						Integer positiveButtonRes, Integer negativeButtonRes, Integer neutralButtonRes, 
						DialogButtonsListener listener) {
		showMessageDialog(context, null, messageText, positiveButtonRes, negativeButtonRes, neutralButtonRes, 
				listener, DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação.
     *
     * @param context  Contexto da aplicação
     * @param resIdMessage Identificador do recurso de mensagem
     * @param listener     Listener/Callback para as ações do usuário
     */
	public static void showQuestion(Context context, int resIdMessage, DialogButtonsListener listener) {
		showMessageDialog(context, resIdMessage, null, R.string.button_sim, R.string.button_nao, null, listener, 
				DialogMessageType.QUESTION);
	}

    /**
     * Exibe uma janela de diálogo padronizada de confirmação.
     *
     * @param context   Contexto da aplicação
     * @param messageText Mensagem a ser exibida
     * @param listener    Listener/Callback para as ações do usuário
     */
	public static void showQuestion(Context context, String messageText, DialogButtonsListener listener) {
		showMessageDialog(context, null, messageText, R.string.button_sim, R.string.button_nao, null, listener,
				DialogMessageType.QUESTION);
	}

	/**
	 * Exibe uma mensagem longa em uma tela com opção de rolagem.
	 * 
	 * @param context Contexto da Aplicação.
	 * @param resIdTitle Id para o Titulo
	 * @param text Mensagem para ser exibida
	 * @param onPositive Listener para o botão positivo
	 */
	public static void showLongMessage(Context context, int resIdTitle, String text, OnClickListener onPositive) {

		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
		TextView myMsg = new TextView(context);
		myMsg.setText(text);
		myMsg.setGravity(Gravity.LEFT);
		myMsg.setTextSize(20);

		// Padding margin em Dip
		int pixels = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
		myMsg.setPadding(pixels, pixels, pixels, pixels);

		ScrollView sv = new ScrollView(context);
		sv.addView(myMsg);
		// The scrollbar stays visible so the user can see the text is longer than the screen.
		sv.setScrollbarFadingEnabled(false);
		popupBuilder.setIcon(DialogMessageType.INFO.getIconResource());
		popupBuilder.setTitle(context.getString(resIdTitle));
		popupBuilder.setView(sv);
		popupBuilder.setPositiveButton(R.string.button_ok, onPositive);
		popupBuilder.show();
	}

	/**
	 * Wraps the caller's listener so the neutral button opens the error details, while every other
	 * callback is forwarded unchanged. A null wrapped listener is allowed.
	 */
	public static class ExceptionDetailsListener extends DialogButtonsListener {
		private Context context;
		private Throwable exception;
		private LogEvent logEvent;
		private String filenameSuffix;
		private DialogButtonsListener listener;
		private String userSessionInfo;

        /**
         *  Listener para Exception 
         * 
         * @param context
         * @param exception       Exceção ocorrida
         * @param logEvent        Entrada de Log para a exceção
         * @param userSessionInfo Informações da aplicação
         * @param filenameSuffix  Texto extra para o nome do arquivo
         * @param listener        Listener para Exceção
         */
		public ExceptionDetailsListener(Context context, Throwable exception, LogEvent logEvent, String userSessionInfo, 
				String filenameSuffix, DialogButtonsListener listener) {
			super();
			this.context = context;
			this.exception = exception;
			this.logEvent = logEvent;
			this.userSessionInfo = userSessionInfo;
			this.filenameSuffix = filenameSuffix;
			this.listener = listener;
		}

		@Override
		public void onAnyAction() {
			if (listener != null) {
				listener.onAnyAction();
			}
		}

		@Override
		public void onPositive() {
			if (listener != null) {
				listener.onPositive();
			}
		}

		@Override
		public void onNegative() {
			if (listener != null) {
				listener.onNegative();
			}
		}

		@Override
		public void onCancelled() {
			if (listener != null) {
				listener.onCancelled();
			}
		}

		@Override
		public void onNotPositive() {
			if (listener != null) {
				listener.onNotPositive();
			}
		}

		/**
		 * The neutral button is the "Details" button here: it opens the error detail screen first
		 * and only then forwards onNeutral to the wrapped listener, so the caller still sees the
		 * click after the activity has been started.
		 */
		@Override
		public void onNeutral() {
			DialogUtil.showExceptionDetails(context, null, exception, logEvent, userSessionInfo, null,
					null, null, this.filenameSuffix);

			if (listener != null) {
				listener.onNeutral();
			}
		}
	}

}
