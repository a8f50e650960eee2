/*
 * Collects the room name and manifesto for a table being published and tells the host whether both
 * are filled. One text watcher on both fields copies both trimmed values into the TableParams the
 * host set. It then recomputes the complete flag and passes it to the NextStateListener. Tapping a
 * declaration text fills the manifesto field, which goes through the same watcher. setTableParams
 * must run before the user types, since the watcher writes into it.
 */
package com.lanrilix.yetan.fragment.table;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.DeclarationListAdapter;
import com.lanrilix.yetan.bean.DeclarationBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

/**
 * Third publishing step: the room name and the manifesto, which can be picked from the platform's
 * declaration texts. Both are written into the shared TableParams; the step is complete when both
 * are filled in.
 */
public class PublishTableFragment extends BaseFragment<ModelPresenter> implements PresenterView.DeclarationView {

    private EditText et_room_name;
    private EditText et_manifesto;
    private RecyclerView recycleView_declaration;
    private DeclarationListAdapter declarationAdapter;
    private TableParams tableParams;
    private NextStateListener stateListener;
    /**
     * True when both trimmed values are non-empty; getState returns it.
     */
    private boolean isChoose;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_publish_table_layout;
    }

    @Override
    protected void initView(View view) {
        et_room_name = findView(R.id.et_room_name);
        et_manifesto = findView(R.id.et_manifesto);
        recycleView_declaration = findView(R.id.recycleView_declaration);
    }

    public void setTableParams(TableParams tableParams) {
        this.tableParams = tableParams;
    }

    public void setStateListener(NextStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected void intData() {
        declarationAdapter = new DeclarationListAdapter(mContext);
        recycleView_declaration.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView_declaration.setNestedScrollingEnabled(false);
        recycleView_declaration.setAdapter(declarationAdapter);
        presenter.getDeclarationList();
    }

    @Override
    protected void bindEvent() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are copied on every change to either one, so TableParams always
                // holds the current pair. Because the values are trimmed, a field of only spaces
                // counts as empty.
                tableParams.setRoomName(et_room_name.getText().toString().trim());
                tableParams.setManifesto(et_manifesto.getText().toString().trim());
                changeState();
            }
        };
        et_room_name.addTextChangedListener(watcher);
        et_manifesto.addTextChangedListener(watcher);
        declarationAdapter.setOnItemClickListener((view, position) -> {
            // setText fires the watcher, so a picked text updates TableParams and the complete
            // flag just as typing does.
            et_manifesto.setText(declarationAdapter.getDateSet().get(position).getContent());
            // Moves the cursor to the end so that further typing appends to the picked text.
            et_manifesto.setSelection(et_manifesto.getText().length());
        });
    }

    private void changeState() {
        // For example, room name "A" with a manifesto of only spaces gives an empty trimmed
        // manifesto, so the step is not complete.
        isChoose = !TextUtils.isEmpty(tableParams.getRoomName()) && !TextUtils.isEmpty(tableParams.getManifesto());
        // The listener is optional; without one the flag can only be read through getState.
        if (stateListener != null) {
            stateListener.changeState(isChoose);
        }
    }

    @Override
    public boolean getState() {
        return isChoose;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void getDeclarationListSuccess(DeclarationBean bean) {
        if (bean != null) {
            // A null answer leaves the declaration list as it was.
            declarationAdapter.setData(bean.getList());
        }
    }

    @Override
    public void getDeclarationListFail(Object o, String msg) {

    }
}
