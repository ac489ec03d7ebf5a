package com.tortatix.tiger.module.welfare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.welfare.bean.WelfareDetail;

import java.util.ArrayList;

/**
 * 游戏福利兑换前填写游戏账号：区服、角色名、账号和密码，确认后交给 ExchangeWelfareActivity。
 */
public class GameUserInfoDialog extends DialogFragment {

    private static final String KEY_AREA_SERVERS = "key_area_servers";

    public static GameUserInfoDialog newInstance(ArrayList<WelfareDetail.AreaServer> areaServers) {
        GameUserInfoDialog dialog = new GameUserInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_AREA_SERVERS, areaServers);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<WelfareDetail.AreaServer> areaServers =
                (ArrayList<WelfareDetail.AreaServer>) getArguments().getSerializable(KEY_AREA_SERVERS);
        ArrayList<String> serverNames = new ArrayList<String>();
        if (areaServers != null) {
            for (WelfareDetail.AreaServer areaServer : areaServers) {
                serverNames.add(areaServer.name);
            }
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.welfare_game_user_info_dialog, null);
        final Spinner serverSpinner = (Spinner) view.findViewById(R.id.game_server_spinner);
        final EditText roleNameEdit = (EditText) view.findViewById(R.id.game_role_name);
        final EditText userIdEdit = (EditText) view.findViewById(R.id.game_user_id);
        final EditText pswEdit = (EditText) view.findViewById(R.id.game_password);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, serverNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.game_user_info_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object server = serverSpinner.getSelectedItem();
                        ((ExchangeWelfareActivity) getActivity()).onVerifyConfirmed(
                                roleNameEdit.getText().toString().trim(),
                                server == null ? "" : server.toString(),
                                userIdEdit.getText().toString().trim(),
                                pswEdit.getText().toString());
                    }
                }).create();
    }
}
