/*
 * Looks up a client in the local CLIENTES table by the code typed in codcli and shows its details.
 * On save, it writes the phone's latest coordinates and a census time to that client, first
 * locally and then on the server reached through MainActivity.ConexionBD. onCreate wires Enter on
 * the code field to ConsultaCliente, wires the save and close buttons, and starts location
 * updates. onLocationChanged keeps the lat and lon views current. ConsultaCliente and Guardar
 * share NUMCLIENTE: a found client sets it, a miss clears it, and Guardar stops while it is null.
 * Guardar reads the coordinates back from the lat/lon views, not from a stored Location.
 */
package com.valvinix.ajerurerjsamovil;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valvinix.ajerurerjsamovil.databinding.ActivityCensoBinding;

import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Client census: records on a client (local CLIENTES and the server's) where it is, with the
 * phone's current location and the census date.
 */
public class CensoActivity extends AppCompatActivity implements LocationListener {

    private ActivityCensoBinding binding;
    /**
     * Trimmed code of the last client found. It is null before any lookup and after a lookup that
     * found nothing, which makes Guardar refuse to save.
     */
    private String NUMCLIENTE;
    /**
     * Used only to obtain the server connection in Guardar.
     */
    MainActivity Main = new MainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCensoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.user.setText(getIntent().getStringExtra("user"));

        binding.codcli.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter runs the lookup and consumes the event.
                // Returning false for every other key lets normal typing through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    ConsultaCliente();
                    return true;
                }
                return false;
            }
        });
        binding.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Guardar();
            }
        });
        binding.button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Either registers for fixes now or asks for permission; after a grant,
        // onRequestPermissionsResult calls locationStart again.
        locationStart();
    }

    private void ConsultaCliente() {
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getReadableDatabase();
        // Both sides are trimmed, so padded codes match: a typed ' 42 ' matches a stored '42   '.
        // IFNULL turns missing columns into empty strings, so a client with neither NOMBRE nor
        // APELLIDO still yields a single space in column 0.
        Cursor fila = bd.rawQuery("SELECT IFNULL(RTRIM(NOMBRE),'') || ' ' || IFNULL(RTRIM(APELLIDO),''), IFNULL(RTRIM(DIRECCION),''), " +
                "IFNULL(RTRIM(TELEFONO),''), IFNULL(RTRIM(CELULAR),''), IFNULL(CODZONA,''), ESTADOCLIENTE, RTRIM(NUMCLIENTE) " +
                "FROM CLIENTES WHERE RTRIM(NUMCLIENTE) = ?", new String[]{binding.codcli.getText().toString().trim()});
        if (fila.moveToFirst()) {
            binding.nomcli.setText(fila.getString(0));
            binding.direccion.setText(fila.getString(1));
            binding.telefono3.setText(fila.getString(2));
            binding.telefono4.setText(fila.getString(3));
            binding.zona.setText(fila.getString(4));
            // ESTADOCLIENTE 0 shows ACTIVO; any other value shows INACTIVO.
            binding.estado.setText(fila.getInt(5) == 0 ? "ACTIVO" : "INACTIVO");
            // Taken from the stored row in RTRIM form, so the WHERE clauses in Guardar compare the
            // same trimmed value.
            NUMCLIENTE = fila.getString(6);
        } else {
            NUMCLIENTE = null;
            // Every field is blanked and the name reset to '...' so details of a previously found
            // client are not left on screen.
            binding.codcli.setText("");
            binding.nomcli.setText("...");
            binding.direccion.setText("");
            binding.telefono3.setText("");
            binding.telefono4.setText("");
            binding.zona.setText("");
            binding.estado.setText("");
            Toast.makeText(this, "No existe Cliente con el codigo ingresado", Toast.LENGTH_SHORT).show();
        }
        fila.close();
        bd.close();
        admin.close();
    }

    private void Guardar() {
        if (NUMCLIENTE == null) {
            Toast.makeText(this, "Ingrese un cliente", Toast.LENGTH_SHORT).show();
            return;
        }
        String latitud = binding.lat.getText().toString();
        String longitud = binding.lon.getText().toString();
        // '...' is taken as the no-fix marker until onLocationChanged writes a value. Only the
        // latitude view is checked.
        if (latitud.equals("...")) {
            Toast.makeText(this, "No se encuentra localizacion", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues registro = new ContentValues();
        registro.put("GPS_LATITUD", latitud);
        registro.put("GPS_LONGITUD", longitud);
        // Phone clock in yyyy-MM-dd HH:mm:ss. The server row gets GETDATE() instead, so the two
        // timestamps can differ.
        registro.put("FECGRACENSO", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        AjerureSQLite admin = new AjerureSQLite(getApplicationContext());
        SQLiteDatabase bd = admin.getWritableDatabase();
        // The local update is committed before the server is tried and stays even if the server
        // update fails. If no row matches NUMCLIENTE, nothing changes.
        bd.update("CLIENTES", registro, "RTRIM(NUMCLIENTE) = ?", new String[]{NUMCLIENTE});
        bd.close();
        admin.close();

        // Any exception from connecting, preparing or executing lands in the catch, whose toast
        // reports the census as stored only on the phone.
        try {
            PreparedStatement ps = Main.ConexionBD().prepareStatement(
                    "UPDATE CLIENTES SET GPS_LATITUD = ?, GPS_LONGITUD = ?, FECGRACENSO = GETDATE() WHERE RTRIM(NUMCLIENTE) = ?");
            ps.setString(1, latitud);
            ps.setString(2, longitud);
            ps.setString(3, NUMCLIENTE);
            ps.executeUpdate();
            ps.close();
            Toast.makeText(this, "CENSO GUARDADO", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "GUARDADO INTERNAMENTE, No hay Conexion !", Toast.LENGTH_SHORT).show();
        }
    }

    public void locationStart() {
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }
        // Both providers feed this same listener with no minimum time or distance, so whichever
        // reports last sets the shown coordinates.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of this request restarts updates. A denial leaves lat at its initial text,
        // so Guardar keeps refusing.
        if (requestCode == 1000 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationStart();
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Concatenating with an empty string gives Double.toString, for example -25.3.
        binding.lat.setText("" + loc.getLatitude());
        binding.lon.setText("" + loc.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
