/*
 * Both settings fragments are added in one transaction, only on first creation. After a recreation
 * the fragment manager restores them with their saved arguments, so they are not added twice.
 */
package com.valvinix.ajerurerjsamovil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen: hosts the account (ConfigCuenta) and printing (ConfigImpresion) settings,
 * each given the logged-in user.
 */
public class Configuraciones extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuraciones);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cuenta_frame, conUsuario(new ConfigCuenta()))
                    .replace(R.id.impresion_frame, conUsuario(new ConfigImpresion()))
                    .commit();
        }
    }

    /**
     * Copies the launching intent's "user" extra, which is null when absent, into a new arguments
     * bundle and returns the same fragment.
     */
    private Fragment conUsuario(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("user", getIntent().getStringExtra("user"));
        fragment.setArguments(args);
        return fragment;
    }
}
