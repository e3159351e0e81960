/*
 * Holds the one active fields controller for the map screen in a static instance and switches
 * between the default, summary, full detail and view-team controllers. init must run before any
 * static method, since each one dereferences instance. loadEquipeSelecionada, validateAndReload,
 * reload and back also need a controller already loaded by one of the load methods. Every switch
 * builds a fresh controller from the stored activity and data handler and calls its setup at once.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.common.exception.AppException;

public class LocalizacaoEquipeViewControllersManager {
	
	private AbstractLocalizacaoFieldsController currentFieldController;
	
	private MapsActivity activity;
	
	private EquipeDataHandler dataHandler;
	
	private LocalizacaoEquipeViewControllersManager(MapsActivity activity, EquipeDataHandler dataHandler){
		this.activity = activity;
		this.dataHandler = dataHandler;
	}
	
	protected static LocalizacaoEquipeViewControllersManager instance;
	
	public static void init(MapsActivity activity, EquipeDataHandler dataHandler){
		// Calling init again replaces the instance and drops the current controller.
		instance = new LocalizacaoEquipeViewControllersManager(activity, dataHandler); 		
	}

	private void loadFieldsController(AbstractLocalizacaoFieldsController novo) throws AppException{
		// The field is assigned before setup, so if setup throws, the new controller still stays
		// current.
		currentFieldController = novo;
		novo.setup();
	}

	public static void loadDefault() throws AppException{
		instance.loadFieldsController(new DefaultLocalizacaoFieldsController(instance.activity, instance.dataHandler));
	}
	
	public static void loadResumoDetalheEquipe() throws AppException{
		instance.loadFieldsController(new ResumoDetalheLocalizacaoFieldsController(instance.activity, instance.dataHandler));
	}

	public static void loadDetalheEquipeCompleto() throws AppException{
		instance.loadFieldsController(new DetalheCompletoLocalizacaoFieldsController(instance.activity, instance.dataHandler));
	}

	public static void loadVisualizacaoEquipe() throws AppException{
		instance.loadFieldsController(new VisualizarEquipeLocalizacaoFieldsController(instance.activity, instance.dataHandler));
	}
	
	public static void loadEquipeSelecionada() throws AppException{
		instance.currentFieldController.loadEquipeSelecionada();
	}
	
	public static void validateAndReload() throws AppException{
		// A controller that reports itself invalid, such as the summary with no selected team, is
		// replaced by the default controller instead of being set up again.
		if (instance.currentFieldController.valid())
			reload();
		else
			loadDefault();
	}
	
	public static void reload() throws AppException{
		instance.currentFieldController.setup();
	}
	
	public static void back(){
		instance.currentFieldController.onBackPressed();
	}
	
}
