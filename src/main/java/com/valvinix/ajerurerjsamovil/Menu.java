/*
 * Fragment that shows the user name taken from its arguments and wires each menu button to start a
 * screen, with the user or seller-code extras each screen gets. Its arguments must carry 'user'
 * and 'coduser', since getArguments is used without a null check. The exit button sets the static
 * MainActivity.bandera to 0 and finishes the host activity.
 */
package com.valvinix.ajerurerjsamovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvinix.ajerurerjsamovil.databinding.ActivityMenuBinding;

/**
 * Main menu that MainActivity shows in content_frame: the logged-in user and a button for each screen.
 */
public class Menu extends Fragment {

    /**
     * Both are read from the arguments on each onCreateView. coduser is passed on under the key
     * 'coduser' to sales and under 'codvendedor' to clients and sync.
     */
    String user, coduser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityMenuBinding binding = ActivityMenuBinding.inflate(inflater, container, false);
        user = getArguments().getString("user");
        coduser = getArguments().getString("coduser");
        binding.usuario.setText(user);

        Abrir(binding.ventas, new Intent(getActivity(), VentaActivity.class)
                .putExtra("user", user).putExtra("coduser", coduser));
        Abrir(binding.clientes, new Intent(getActivity(), ClientesActivity.class)
                .putExtra("coduso", 1).putExtra("codvendedor", coduser));
        Abrir(binding.productos, new Intent(getActivity(), ProductosActivity.class).putExtra("coduso", 1));
        Abrir(binding.historial, new Intent(getActivity(), HistorialVentas_Detalle.class));
        Abrir(binding.pedidos, new Intent(getActivity(), HistorialVentas_Ventas.class));
        Abrir(binding.responsa, new Intent(getActivity(), HistorialVentas_Notificacion.class));
        Intent sincro = new Intent(getActivity(), Sincronizacion.class).putExtra("codvendedor", coduser);
        // Puts the 17 keys checkBox1 to checkBox17 on the sync Intent, each set to true.
        for (int i = 1; i <= 17; i++) {
            sincro.putExtra("checkBox" + i, true);
        }
        Abrir(binding.sincro, sincro);
        // Cobros has no screen in this version.
        binding.cobros.setEnabled(false);
        binding.salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the host activity finishes.
                MainActivity.bandera = 0;
                getActivity().finish();
            }
        });
        return binding.getRoot();
    }

    /**
     * Each Intent is built once in onCreateView, and the same object is started on every click of
     * its button.
     */
    private void Abrir(View boton, final Intent intent) {
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
