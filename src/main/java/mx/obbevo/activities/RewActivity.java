/*
 * Shows the user's coin balance, with buttons to earn more through a rewarded video or an invite
 * dialog, and a help menu item that opens the terms. The balance label is read from
 * ExpirablePreferences under "mcr" and is rewritten on every onResume and whenever a "coins" event
 * reaches onEvent or onEventMainThread. onCreate starts CoinsInfoThread with a CoinsHandler bound
 * to this activity to fetch coin information. The static getters expose the explanation text and
 * both buttons to code outside the activity.
 */
package mx.obbevo.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Strings;
import com.talleza.utilities.Tracking;

import mx.obbevo.R;
import mx.obbevo.core.YpActivity;

import unnamed.AdAndCoinHelper;
import unnamed.CoinsHandler;
import unnamed.CoinsInfoThread;
import unnamed.Dialogs;

import xin.adroller.views.Banner;

public class RewActivity extends YpActivity implements View.OnClickListener {

    /**
     * Bound in onCreate, which runs before the first onResume, so updateCoinsText always finds
     * coinsText set.
     */
    public TextView coinsText, coinsExplainText;
    public AppCompatButton getCoinsButton;
    public AppCompatButton getCoinsRefButton;

    public static TextView getCoinsExplain(RewActivity activity) {
        return activity.coinsExplainText;
    }

    public static AppCompatButton getCoinsButton(RewActivity activity) {
        return activity.getCoinsButton;
    }

    public static AppCompatButton getCoinsRefButton(RewActivity activity) {
        return activity.getCoinsRefButton;
    }

    private void updateCoinsText() {
        // Uses 0 when nothing is stored under the key.
        int coins = com.talleza.utilities.ExpirablePreferences.read("mcr", 0);

        // Adds the plural suffix for every count except 1: 0 gives "Tienes 0 monedas", 1 gives
        // "Tienes 1 moneda" and 3 gives "Tienes 3 monedas".
        String str = coins == 1 ? "" : "s";

        coinsText.setText("Tienes " + coins + " moneda" + str);
    }

    private void loadCoins() {
        // The handler is built from this activity before the thread so results can be posted back
        // through it; the fetch runs once per onCreate.
        CoinsHandler coinsHandler = new CoinsHandler(this);
        CoinsInfoThread coinsThread = new CoinsInfoThread(this, coinsHandler);

        coinsThread.start();
    }

    private void showTermsDialog() {

        // The app name from resources is spliced into the terms text several times, so the dialog
        // names the running app.
        String appName = getString(R.string.app_name);

        // The body is HTML turned into styled text by Strings.fromHtml, with b tags for bold and
        // br tags for paragraph breaks. Only a positive button is set and no callback is attached,
        // so accepting just closes the dialog.
        MaterialDialog.Builder builder = Dialogs.createBaseDialog(this)
                .iconRes(R.drawable.ic_coins).limitIconToDefaultSize().title("Condiciones y ayuda").content(Strings.fromHtml("<b>Lee atentamente estas condiciones y ayuda " +
                        "antes de continuar puesto que al continuar aceptas " +
                        "todas las cláusulas de este apartado</b>" +
                        "<br><br>Las <b>monedas</b> de " + appName + " es un sistema para los usuarios que pretende recompensar la" +
                        " fidelidad y darle acceso a contenidos de mayor calidad y disponibilidad sin utilizar dinero " +
                        "real. Para ello sólo se solicita que realicen acciones como ver videos patrocinados que le " +
                        "otorgarán un número fijo de monedas de acuerdo al criterio de " + appName + ".<br><br>Bajo ningún " +
                        "concepto es un sistema en el que haya dinero real de por medio y por tanto ambas partes " +
                        "(el usuario y " + appName + ") se comprometen a no realizar reclamaciones por posibles fallas a la " +
                        "hora de obtener, usar o mantener sus monedas.<br><br>Dicha recompensa se podrá modificar de " +
                        "acuerdo a estrategias propias de " + appName + " viéndose incrementadas o reducidas con o sin " +
                        "previo aviso, como así también la cantidad de monedas necesarias para consumir videos o " +
                        "acceder a recompensas de distinta índole." + "<br><br>" + appName + " no se responsabiliza del mal uso del sistema como tampoco " +
                        "es capaz de garantizar ni la disponibilidad de medios para obtener monedas como " +
                        "la capacidad de decidir si una moneda se gastó de manera lícita durante la ejecución de la " +
                        "aplicación. Por tanto es el usuario <b>siempre</b> el garante, protector y responsable de sus" +
                        " monedas y de su uso.<br><br>" + appName + " intentará bajo todas sus capacidades técnicas garantizar " +
                        "que el consumo de las monedas sea única y exclusivamente tras el exitoso caso de " +
                        "que el contenido esté en condiciones de ser consumido. Entiéndase por ello: cuando se logra " +
                        "obtener el enlace de un video, cuando se pone un video en la cola de descargas o cuando se " +
                        "conecta al cast y se pone a enviar el contenido. Si por un motivo ajeno a la aplicación " +
                        "éste contenido fallara o no pudiera ser consumido la aplicación no aceptará reclamaciones " +
                        "de los usuarios puesto que al aceptar estas condiciones el usuario renuncia a la capacidad de " +
                        "reclamaciones por posibles situaciones incontrolables o ajenas al servicio. En caso de que un usuario incurra en " +
                        "sucesivas reclamaciones inadmitidas o se detecte que está intentando hacer un uso fraudulento del sistema, " +
                        "éste podrá ser baneado de la aplicación de manera temporal o permanente. Por favor lee todas " +
                        "las ayudas y mensajes relativos al uso de tus monedas porque puede brindarte información " +
                        "importante acerca del estado o las condiciones del servicio en cada momento." +
                        "<br><br>Al continuar aceptas todas las condiciones y responsabilidades de este apartado. Para poder volver a " +
                        "leerlo las veces que quieras encontrarás un icono de ayuda en la parte superior derecha de " +
                        "esta pantalla" +
                        ""));
        builder.positiveText("Acepto");
        // Any exception from show is swallowed, so a failure to display the terms leaves the
        // screen running.
        try {
            builder.show();
        } catch (Exception unused) {
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.buttonGetCoins) {
            AdAndCoinHelper.showRewardedVideo(this);
        } else if (id == R.id.buttonGetCoinsRef) {
            unnamed.Dialogs.showInviteDialog(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_rew_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.mc));

        coinsText = (TextView) findViewById(R.id.coinsText);
        coinsExplainText = (TextView) findViewById(R.id.coinsExplain);

        getCoinsButton = (AppCompatButton) findViewById(R.id.buttonGetCoins);
        getCoinsButton.setOnClickListener(this);

        getCoinsRefButton = (AppCompatButton) findViewById(R.id.buttonGetCoinsRef);
        getCoinsRefButton.setOnClickListener(this);

        // Starts the coin fetch; the label itself is filled from stored preferences in onResume.
        loadCoins();

        banner = (Banner) findViewById(R.id.adLayout);
        AdAndCoinHelper.loadBanner(banner, "monedas");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rew_activity, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onEvent(String name) {
        // Both event callbacks react to the same "coins" name in the same way, re-reading the
        // stored balance.
        if (name.equals("coins")) {

            updateCoinsText();

        }
    }

    public void onEventMainThread(String name) {
        if (name.equals("coins")) {

            updateCoinsText();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes the screen and help opens the terms dialog. In both cases control still
        // falls through to the superclass, whose result is returned.
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_help:
                showTermsDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Tracking.trackView("Mis monedas");

        // Rewritten on each return, so any balance stored while another screen was in front is
        // shown.
        updateCoinsText();
    }
}
