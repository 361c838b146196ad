/*
 * Builds the menu list screen for the window's main data model. It checks and opens that model's
 * menu list, keeps a MenuListInfo as the model's tag, and lists nodes through a SearchModel
 * adapter in a ListView. The click and key listeners read the current node back from that tag, so
 * the tag is the state they share. Clicking a node with children descends into it. Clicking a leaf
 * swaps the desk ID for a moment and starts a cross search through enterItem. Releasing Back
 * climbs to the parent and scrolls back to the row that was opened.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.structs.MenuListInfo;
import com.dravoro.app.dict.engine.structs.MenuNode;

import java.util.ArrayList;

public class MenuListFactory extends ContentViewFactory {

    public MenuListFactory(EngWindow window) {
        super(window);
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#createContentView(android.os.Bundle, java.lang.Object, int)
     */
    @Override
    public View createContentView(Bundle savedInstanceState,
            Object noneCaredObject, int uiid) {

        /*===================================================================*\
         *                        Initialize the data                        *
        \*===================================================================*/
        final ArrayList<EngineModel>
            dataModelList = mWindow.getDataModelList();
        // A stack of clicked rows, one per level descended. It is pushed on entering a sub list
        // and popped on Back, and both listeners share it through the closure.
        final ArrayList<Integer>
            mFirstVisiblePositions = new ArrayList<Integer>();

        // The only one data
        EngineModel model =
            (EngineModel)DealList.findElementById(dataModelList,
                    this.mWindow.getMainDataModelID());
        MenuListInfo menuListInfo = new MenuListInfo();

        // Safe check
        MenuList menuList = model.getMenuList();
        // Each check raises with its own code. The menu list must exist, its link and list values
        // must not be -1, and its target ID must be neither 0 nor -1.
        EngAssert.startAssert(menuList != null, 35020);
        EngAssert.startAssert(menuList.getMenuLink() != -1, 35021);
        EngAssert.startAssert(menuList.getMenulist() != -1, 35022);
        EngAssert.startAssert(menuList.getTargetId() != 0, 35023);
        EngAssert.startAssert(menuList.getTargetId() != -1, 35024);

        // Maybe there is no attribute of the menu list.
        // In this case, set it to 0.
        if (menuList.getAttr() == -1)
            menuList.setAttr(0);

        menuListInfo.setMenuList(menuList);
        EngineFile f = new EngineFile();
        f.setMenulistfile(menuList.getMenulist());
        f.setMenulistlink(menuList.getMenuLink());
        // The menu list file and link handles are opened before the root node and the title are
        // read from the model.
        model.openAllHandle(f);

        menuListInfo.setTitleIdx(model.getCaptionBarTitleStringIdx());
        // The root node becomes the current node. The info is stored as the model tag, which both
        // listeners read back.
        menuListInfo.setCurNode(model.initRootNode());
        // Set current root node
        model.setTag(menuListInfo);

        // Title name
        final String menuTitleName
        = model.getEngAppString(menuListInfo.getTitleIdx(),
                2000);
        this.mWindow.setTitle(menuTitleName);
        model.setDictTitleName(menuTitleName);
        
        /*===================================================================*\
         *                            Inflate the view                       *
        \*===================================================================*/
        View mainView = this.mWindow.getLayoutInflater().inflate(R.layout.menulist, null);

        final ListView listView = (ListView)mainView.findViewById(R.id.menulistview);
        // The same adapter instance is later retrieved in both listeners through getAdapter and
        // refreshed with notifyDataSetChanged.
        SearchModel searchModel = new SearchModel(this.mWindow, dataModelList, 0);
        listView.setAdapter(searchModel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            /* (non-Javadoc)
             * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
             */
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {

                // The model and its MenuListInfo are looked up again on every click, not captured,
                // so the listener follows the window's current main model and tag.
                final SearchModel searchModel = (SearchModel)((ListView)adapterView).getAdapter();

                EngineModel model
                    = (EngineModel)DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
                MenuListInfo menuListInfo = (MenuListInfo)model.getTag();
                MenuNode node = menuListInfo.getCurNode();
                
                // position indexes the current node's child array, and degree tells whether the
                // built child has children of its own. For example, clicking row 3 of a node whose
                // child has degree 2 pushes 3, shows that child's list and jumps to its top.
                MenuNode temp = model.makeOneNode(node.getNodes()[position]);
                if (temp.getDegree() > 0) {
                    temp.setParent(node);
                    // Goto the sub list
                    menuListInfo.setCurNode(temp);
                    model.setTag(menuListInfo);
                    mFirstVisiblePositions.add(position);
                    searchModel.notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    // Get menu list information
                    MenuList menuList = model.getMenuList();

                    // Store the desk ID
                    int deskId = model.getDeskId();
                    // The menu list's target ID replaces the desk ID only for this leaf action.
                    // The old value is saved here and restored after enterItem, so later browsing
                    // keeps the original desk.
                    model.setDeskId(menuList.getTargetId());

                    EngineFile f = new EngineFile();
                    f.setMenulistfile(menuList.getMenulist());
                    f.setMenulistlink(menuList.getMenuLink());
                    model.openMenuListHandle(f);

                    temp.setParent(node);

                    // args is sized by the parent node's degree, passed to getItemLinkId, then
                    // handed to the application helper as the menu item list. The word position is
                    // the returned link ID minus one, so 12 gives 11.
                    int args[] = new int[node.getDegree()];
                    int offset = model.getItemLinkId(temp, args) - 1;
                    model.setWordPos(offset);
                    ((ApplicationHelper) (mWindow.getApplication()))
                            .setMenuItemList(args);
                    enterItem(model, 0, temp.getNo());

                    // Restore the desk ID
                    model.setDeskId(deskId);
                    // Reopens the menu list handle after the desk ID has been restored.
                    model.openMenuListHandle(f);
                }
            }

        });

        listView.setOnKeyListener(new View.OnKeyListener() {

            /* (non-Javadoc)
             * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of Back is consumed, and only below the root. On key down, on
                // other keys, or at a node with no parent, false lets other handlers process the
                // key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        final SearchModel searchModel = (SearchModel) ((ListView) v)
                                .getAdapter();

                        EngineModel model = (EngineModel) DealList
                                .findElementById(mWindow.getDataModelList(),
                                        mWindow.getMainDataModelID());
                        MenuListInfo menuListInfo = (MenuListInfo) model
                                .getTag();
                        MenuNode node = menuListInfo.getCurNode();
                        if (node.getParent() != null) {
                            menuListInfo.setCurNode(node.getParent());
                            model.setTag(menuListInfo);
                            searchModel.notifyDataSetChanged();
                            // Scrolls to the row that opened this level, then pops it. Pushes and
                            // pops stay paired because each descent adds one entry and each climb
                            // to a parent removes one.
                            listView.setSelection(mFirstVisiblePositions.get(mFirstVisiblePositions.size()-1));
                            mFirstVisiblePositions.remove(mFirstVisiblePositions.size()-1);
                            return true;
                        }
                    }
                }

                return false;
            }
        });
        
        /*===================================================================*\
         *                              Register                             *
        \*===================================================================*/
        this.register();
        // The registration made here is undone by unregister in destroyContentView.
        this.createComline();

        return mainView;
    }

    /**
     * Not implement.
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#handleBack()
     */
    @Override
    public boolean handleBack() {

        // Back inside the list is handled by the ListView key listener instead.
        return false;
    }

    /**
     * Not implement.
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onResume()
     */
    @Override
    public void onResume() {

    }
    
    /**
     * Not implement.
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#destroyContentView(android.view.View)
     */
    @Override
    public void destroyContentView(View v) {

        this.unregister();
    }

    /**
     * Not implement.
     * @see com.dravoro.app.dict.engine.views.ContentViewFactory#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
    
    /**
     * Enter the menu item.
     * 
     * @param model
     *            Current <tt>EngineModel</tt>.
     * @param flags
     *            Not used.
     * @param submenu
     *            The SubListNo for the sub menu list.
     */
    public void enterItem(EngineModel model, int flags, int submenu) {
        // Packs the engine file name of each data model, the model's desk, father, style, word
        // position and sub class info, and the model's index into a Bundle, then starts a cross
        // search window with it. flags is ignored.
        Bundle args = new Bundle();

        final ArrayList<String> list =
            new ArrayList<String>();

        int size = mWindow.getDataModelList().size();
        for (int i = 0; i < size; i++) {
            list.add(mWindow.getDataModelList().get(i).getEngFileName());
        }
        args.putInt("menuListFocus",
                submenu);
        args.putStringArrayList("fileNames", list);
        args.putInt("deskId", model.getDeskId());
        args.putInt("fatherId", model.getFatherId());
        args.putInt("style", model.getWindowStyle());
        args.putInt("wordPos", model.getWordPos());
        args.putIntegerArrayList("subClassInfoEntry", model.getSubClassInfoEntry());
        
        int pos = DealList.findElementIndexById(this.mWindow.getDataModelList(),
                model.getId());
        // If the model is not in the list, index 0 is sent.
        if (pos == -1) {
            pos = 0; // We use the first window
        }
        args.putInt("mainModelIndex", pos);
        args.putString("setPkgName", model.getPkgName());
        args.putBoolean("useEgnFileTitle", model.getUseEgnFileTitle());
        DictViewWindow.startCrossSearch(this.mWindow, args, null, 0);
    }

}
