/*
 * Sets up the application's local database and background services through CustomApplication
 * hooks. loadOrmEntityConfig registers an EntityOrmConfig for each entity class with AppDBHelper,
 * then calls initializeOrmConfig and finally executeScripts. startServices starts two services
 * with explicit intents. loadCommandConfig and setupDevice are empty overrides.
 */
package br.com.lorrono.android.aesapp.lifecycle;

import android.content.Intent;

import br.com.lorrono.android.aesapp.push.service.PushRegistrationIntentService;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.database.orm.EntityOrmConfig;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.service.CommandSenderService;
import br.com.lorrono.comercial.client.commons.script.ScriptSQL;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;
import br.com.lorrono.comercial.client.saos.entity.commons.ConfiguracaoSistema;
import br.com.lorrono.comercial.client.saos.entity.commons.Sequence;
import br.com.lorrono.comercial.client.saos.entity.commons.SmsQueue;
import br.com.lorrono.comercial.client.saos.entity.emergencial.Macro;
import br.com.lorrono.comercial.client.saos.entity.emergencial.StatusMacro;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizItem;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.ParametroSistema;
import br.com.lorrono.comercial.client.saos.entity.inapp.PermissaoUsuario;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoAtividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoEquipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;

public class InAppApplication extends CustomApplication {

    @Override
    public void loadOrmEntityConfig() throws Exception {
        try {
            // Every registerEntityConfig call comes before initializeOrmConfig below, so an entity
            // added after that call would not be part of the configuration that step builds; new
            // entity classes belong in this list.
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(ScriptSQL.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(LogComunicacaoServidor.class));

            // Entity classes from the inapp package; the blank lines group them but have no effect
            // on registration.
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Modulo.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Empresa.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(ParametroSistema.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Usuario.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Dispositivo.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Funcionalidade.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(PermissaoUsuario.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(NotificacaoDispositivo.class));

            AppDBHelper.registerEntityConfig(new EntityOrmConfig(TipoEquipe.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(TipoAtividade.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Equipe.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Atividade.class));

            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Matriz.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(MatrizTopico.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(MatrizItem.class));

            // Tables read by the common library's services (queue flags, sequences, SMS, macros).
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(ConfiguracaoSistema.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Sequence.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(SmsQueue.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(StatusMacro.class));
            AppDBHelper.registerEntityConfig(new EntityOrmConfig(Macro.class));

            getLog().info("Gerando arquivo de configuração da base de dados");
            // The two log lines frame the configuration step, so a failure inside it shows up as a
            // start entry with no end entry.
            AppDBHelper.initializeOrmConfig();
            getLog().info("Fim da geração");

            // Runs last and receives this Application as its Context; it depends on the
            // configuration built by initializeOrmConfig.
            AppDBHelper.executeScripts(this);
        } catch (Exception e) {
            // The exception is logged and then rethrown unchanged, so the caller of
            // loadOrmEntityConfig still sees the failure.
            getLog().error("Erro ao configurar base de dados ma inicialização", e);
            throw e;
        }
    }

    @Override
    public void loadCommandConfig() throws Exception {
    }

    @Override
    public void startServices() throws Exception {
        // CommandSenderService is started before PushRegistrationIntentService; both intents name
        // the class directly and use this Application as their Context.
        Intent intentSender = new Intent(this, CommandSenderService.class);
        startService(intentSender);
        Intent intent = new Intent(this, PushRegistrationIntentService.class);
        startService(intent);
    }

    @Override
    public void setupDevice() throws Exception {
    }

}
