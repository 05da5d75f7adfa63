/*
 * Shows scanned documents as a three-level folder browser: a root list, the children of one opened
 * root folder, and the grandchildren of one opened child. The view model's photoList feeds the
 * root list. Nested levels exist only as JSON in each item's childrenJson, and listener classes
 * decode that JSON and pass it back through the setters. Renames and deletes change the in-memory
 * lists, write the changed nested lists back into the owning root record, save that record through
 * the view model, and wait for a matching resultText before closing the progress dialog. listMode
 * picks which list the adapter shows, and updateCurrentList must be called after it changes.
 */
package app.ui.main.document

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.app.viewmodel.CameraScanViewModel
import com.mh.scan.skymutual.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tortavex.uweyct.about.DocumentSearchActivity
import data.db.bean.PhotoDaoBean as DocumentItem
import app.adapter.list.DocumentAdapter
import app.common.util.StatusBarUtil as LayoutStyler
import app.common.util.PrefsHelper
import app.common.util.SortMenu
import app.common.util.ToastUtil
import app.dialog.ConfirmDialog
import app.dialog.ItemMenuDialog as FileOperationDialog
import app.dialog.FolderPickerDialog
import app.alarm.list.InputDialog
import app.widget.dialog.RenameDialog
import app.dialog.SortDialog
import app.ui.fragment.base.BaseVmFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acts as the pull-to-refresh listener itself, so initViews registers this instance with the
 * SmartRefreshLayout.
 */
class DocumentListFragment : BaseVmFragment<CameraScanViewModel>(), OnRefreshListener  {

    /**
     * Lazy, so it is built on first use and needs an attached activity; the same instance is kept
     * for the fragment's life.
     */
    val adapter: DocumentAdapter by lazy { DocumentAdapter(requireActivity()) }
    /**
     * Built once on the first rename, then reused, with its title and text reset on each show.
     */
    private var renameDialog: RenameDialog? = null
    /**
     * Cached and shared with listener classes through the companion accessors; its confirm
     * listener is replaced each time it opens.
     */
    private var confirmDialog: ConfirmDialog? = null


    /**
     * Created on the first more-options click with that row's data; later clicks refresh its
     * contents through updateFileInfo instead of building a new one.
     */
    private var itemMenuDialog: FileOperationDialog? = null

    // 目录排序弹窗
    var sortDialog: SortDialog?=null

    /**
     * Shown as a blocking progress dialog while a save or delete is pending, and dismissed when
     * resultText reports the matching tag.
     */
    private var folderPicker: FolderPickerDialog? = null
    // 刷新
    private var isRefreshing  = false

    /**
     * Never a copy: updateCurrentList points this at rootList, childList or grandChildList, so
     * sorting or editing it changes that level's list.
     */
    private var currentList:MutableList<DocumentItem> = mutableListOf<DocumentItem>()
    /**
     * Top-level items from photoList, kept in reverse NameComparator order on each emission.
     */
    private var rootList:MutableList<DocumentItem> = mutableListOf<DocumentItem>()
    /**
     * Children of rootList[selectedPosition], decoded by listener code and stored by reference
     * through setFolderDatas.
     */
    private var childList:MutableList<DocumentItem> = mutableListOf<DocumentItem>()
    /**
     * Children of childList[childPosition], stored by reference through setChildDatas.
     */
    private var grandChildList:MutableList<DocumentItem> = mutableListOf<DocumentItem>()
    // 记录当前点击层级
    private var listMode = 0

    /**
     * Index into rootList of the opened root folder; nested edits write their JSON back into this
     * root record before saving.
     */
    var selectedPosition = 0
    // 二级目录中打开的位置
    private var childPosition = 0
    // 排序选择
    private var sortOption = 0
    private var isReady = true;

    // 新建文件夹弹窗
    var createFolderDialog: InputDialog? = null
    // 排序方向
    private var ascending = true
    /**
     * Set only through setSortShown.
     */
    private var sortMenuShown = false

    // Names the listener classes use for the state above.
    val folderType get() = listMode
    /**
     * Each getter below reads its field live, so listener classes always see the latest list
     * reference rather than one captured at construction.
     */
    val isReversed get() = !ascending
    val dataPresenter get() = viewModel
    val dataList get() = rootList
    val childDatas get() = childList
    /**
     * Calls updateCurrentList, so reading it also points currentList at the list for the current
     * level.
     */
    val items get() = updateCurrentList()
    val childItems get() = rootList
    val currentTab get() = listMode
    val childIndex get() = selectedPosition
    val currentIndex get() = sortOption

    /**
     * Exposes the private sort so listener classes can re-sort after changing sortOption or the
     * lists.
     */
    fun refreshList() = sortList()

    fun selectFolder(position: Int) {
        selectedPosition = position
    }

    fun selectFile(position: Int) {
        childPosition = position
    }

    /**
     * Keeps the caller's list by reference; later removals and renames at level 1 edit that same
     * object.
     */
    fun setFolderDatas(list: MutableList<DocumentItem>) {
        childList = list
    }

    fun setChildDatas(list: MutableList<DocumentItem>) {
        grandChildList = list
    }

    /**
     * Only sets listMode; callers must then call updateCurrentList or refreshList and push data to
     * the adapter.
     */
    fun setViewMode(level: Int) = showLevel(level)

    fun setSortType(type: Int) {
        sortOption = type
    }

    fun setAscending(ascending: Boolean) {
        this.ascending = ascending
    }

    fun setSortShown(shown: Boolean) {
        sortMenuShown = shown
    }

    /**
     * Gives the listener classes access to private state and actions, with the fragment passed in
     * explicitly.
     */
    companion object {
        fun getShowDatas(fragment: DocumentListFragment) = fragment.updateCurrentList()
        fun getDatas(fragment: DocumentListFragment) = fragment.rootList
        fun getChildDatas(fragment: DocumentListFragment) = fragment.childList
        fun getChildTwoDatas(fragment: DocumentListFragment) = fragment.grandChildList
        fun getLevel(fragment: DocumentListFragment) = fragment.listMode
        fun getParentPosition(fragment: DocumentListFragment) = fragment.selectedPosition
        fun getChildPosition(fragment: DocumentListFragment) = fragment.childPosition
        fun getConfirmDialog(fragment: DocumentListFragment) = fragment.confirmDialog
        fun setConfirmDialog(fragment: DocumentListFragment, dialog: ConfirmDialog?) {
            fragment.confirmDialog = dialog
        }
        fun getLoadingDialog(fragment: DocumentListFragment) = fragment.folderPicker
        /**
         * Shows the folder picker dialog and nothing else.
         */
        fun onLastItemDeleted(fragment: DocumentListFragment) = fragment.showFolderPicker()
        /**
         * Opens the rename dialog; type must be "renmae_fold" or "renmae_fifle" for the result
         * observer to react.
         */
        fun operateFile(fragment: DocumentListFragment, position: Int, type: String) = fragment.showRenameDialog(position, type)
        fun getAdapter(fragment: DocumentListFragment) = fragment.adapter
        fun getViewModel(fragment: DocumentListFragment) = fragment.viewModel
    }

    /**
     * Returns to the root level with empty nested lists and zeroed indexes, restores the default
     * toolbar, and asks the view model to reload. The new rootList arrives later through
     * photoList.
     */
    fun reset(){


        isRefreshing = true

        // Fresh lists are assigned, not cleared, so any list a listener still holds is left as it
        // was.
        childList = mutableListOf<DocumentItem>()
        grandChildList = mutableListOf<DocumentItem>()

        listMode = 0
        selectedPosition = 0

        childPosition = 0

        currentList = mutableListOf<DocumentItem>()
        rootList = mutableListOf<DocumentItem>()

        // Default toolbar: the top bar and add-folder button are shown, and the search, selection
        // and back-level views are hidden.
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE

        loadData()

    }


    private  fun  showFolderPicker(){

        if (folderPicker == null) {
            // Built once and reused; mode = 1 is passed through as it stands.
            folderPicker = FolderPickerDialog(requireActivity(), mode = 1)
        }

        folderPicker!!.show(childFragmentManager)
    }

    override fun onResume() {
        super.onResume()

        // Reloads from scratch every time the fragment resumes while this stored flag is true.
        if(PrefsHelper.getBoolean("isFirst2")){
          reset()
        }
    }

    /**
     * 懒加载
     */
    override fun onLazyLoad() {
        loadData()
    }
    /**
     * At the root a reload is requested, and the spinner stops when photoList emits. Nested levels
     * are not reloaded, so the spinner is stopped at once.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {

        isRefreshing = true

        // Resets to sort option 0; the reload's own ordering (reversed NameComparator) is what
        // appears at the root.
        sortOption = 0
        when(listMode){
            0 -> {
                loadData()
            }else -> {
            requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        }
        }

        // Leaves any selection or search mode and shows the default toolbar.
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE

    }

    /**
     * Maps listMode to its backing list: 0 to rootList, 1 to childList, 2 to grandChildList. Any
     * other value leaves currentList unchanged. It returns the same object, not a copy, so callers
     * that sort or edit it change the list for that level.
     */
    fun updateCurrentList():MutableList<DocumentItem>{

        when(listMode){
            0 -> {
                currentList =  rootList
            }
            1 -> {
                currentList = childList
            }
            2 -> {
                currentList = grandChildList
            }
        }

        return currentList
    }


    /**
     * Resolved through Koin's fragment getViewModel.
     */
    override fun createViewModel(): CameraScanViewModel {
        return getViewModel<CameraScanViewModel>()
    }

//----------------------------------------------------------initView

    @SuppressLint("MissingInflatedId")
    override fun initViews() {

        // The same SmartRefreshLayout is looked up again by id on each access.
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)

        // Pads each of the three top bars for the status bar, because any of them can be the
        // visible one.
        LayoutStyler.applyStatusBarPadding(requireActivity(),requireView().findViewById<LinearLayout>(R.id.ly_top))
        LayoutStyler.applyStatusBarPadding(requireActivity(),requireView().findViewById<LinearLayout>(R.id.ly_top_file))
        LayoutStyler.applyStatusBarPadding(requireActivity(),requireView().findViewById<LinearLayout>(R.id.ly_search))

        // Leaves selection mode: clears every check and brings back the default top bar.
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v:View?){
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                adapter.setAllSelected(false)
            }
        })
        //全选
        requireView().findViewById<TextView>(R.id.tv_all_selector).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Selects every row, then counts only the selected items that are not folders;
                // with more than one such file, batch rename is hidden.
                adapter.setAllSelected(true)
                var selectedSize:Int = 0
                for (i in 0 until updateCurrentList().size){

                    if(updateCurrentList().get(i).isSelected == true && !updateCurrentList().get(i).isFolder){
                        selectedSize++
                    }
                }

                if(selectedSize > 1){

                    requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE

                }
            }
        })
        //返回上一级
        requireView().findViewById<TextView>(R.id.tv_back_level).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if(listMode == 2){

                    showLevel(1)
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE


                }else if(listMode == 1){

                    showLevel(0)
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE


                }

                if(listMode == 0){

                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
                }

                if(requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                }

                if(requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                }

                if(requireView().findViewById<LinearLayout>(R.id.ly_search).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                }

                if(requireView().findViewById<LinearLayout>(R.id.ly_top).visibility == View.GONE){
                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                }
                // The sort runs on the level just chosen, because sortList resolves its list
                // through updateCurrentList after listMode has changed.
                sortList()

                adapter.setNewData(updateCurrentList())
            }
        })

        //搜索
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener(SearchClickListener(this))

        //搜索 取消
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                updateCurrentList()
                adapter.notifyDataSetChanged()
            }
        })


        //搜索 输入框点击enter事件
        requireView().findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, keyCode: Int, event:KeyEvent?):Boolean  {

                // Only the IME search action is handled; other actions return false so the
                // editor's default handling runs.
                if(keyCode == EditorInfo.IME_ACTION_SEARCH){
                    val content = v!!.getText().toString();

                    // Blank or whitespace-only input shows a toast instead of searching. Input
                    // such as "  abc " opens the search screen with "abc".
                    if(!content.trim().isEmpty()){

                        startActivityForResult(Intent(requireActivity(), DocumentSearchActivity::class.java).putExtra("keyword",v.getText().toString().trim()),300)
                        // The fragment resets right after launching the search, so it returns at
                        // the root level with fresh data.
                        reset()

                    }else{
                        ToastUtil.show("搜索内容不能为空")
                    }




                    // Returning true consumes the search action so the keyboard's default handling
                    // does not also run.
                    return true; //返回 true 拦截软键盘搜索键盘的默认行为。
                }
                return false;
            }
        })


        //批量分享
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(CreateFolderClickListener(this))
        //批量删除
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(DeleteClickListener(this))
        //批量重命名
        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener(RenameClickListener(this))




        requireView().findViewById<RecyclerView>(R.id.rv_document).adapter = adapter

        // Inflated with no parent, so layout params from the root of the empty layout are not
        // applied.
        var emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)

        adapter.setEmptyView(emptyView)


        adapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.getId() == R.id.iv_more_options) {
                    // Handle more options click
                    if(itemMenuDialog == null){
                        // Arguments are read only on the first click; later rows reach the dialog
                        // through updateFileInfo below.
                        itemMenuDialog = FileOperationDialog(requireActivity(), updateCurrentList().get(position).name, updateCurrentList().get(position).childrenJson ?: "[]")
                    }
                    // The listener is replaced on every click, so its captured position always
                    // belongs to the row just tapped.
                    itemMenuDialog!!.setOperationListener(object : FileOperationDialog.OperationListener{
                        override fun onOperation(operationType:Int){

                            if(operationType == 0){
                                // Operation 0 renames the tapped folder; operation 2 asks for
                                // confirmation and deletes it.
                                showRenameDialog(position, "renmae_fold")

                            }else if(operationType == 2){
                                //显示二次确认弹框
                                if(confirmDialog == null){
                                    // Built once. Title and text are set again after each show.
                                    confirmDialog = ConfirmDialog(requireActivity(), "温馨提示", "确定删除该文件夹吗？", openCloseDialogService = true)
                                }


                                confirmDialog!!.setConfirmListener(object : ConfirmDialog.ConfirmListener{
                                    override fun onConfirm() {

                                        // Closes the menu and shows the progress dialog until the
                                        // view model reports completion.
                                        itemMenuDialog?.dismiss();
                                        showFolderPicker()

                                        if(listMode == 0){

                                            // At the root the whole record is deleted through the
                                            // view model, and the row leaves rootList only when
                                            // completion is reported.
                                            viewModel.uploadPhoto(rootList.get(position), "complate_delete_fold")

                                        }else if(listMode == 1){

                                            val gson = Gson()

                                            // At level 1 the child is removed from memory at once,
                                            // then the shortened list is stored as the parent's
                                            // JSON and the parent record is saved.
                                            childList.removeAt(position)

                                            //跟新上一级内容
                                            rootList.get(selectedPosition).childrenJson = gson.toJson(childList)

                                            viewModel.savePhoto(rootList.get(selectedPosition), "complate_udapte_fold")

                                        }


                                        // Registers a fresh observer on each confirm, owned by the
                                        // fragment's lifecycle. It reacts only to the two
                                        // delete/update tags, so other results are ignored.
                                        viewModel.resultText.observe(this@DocumentListFragment, object : Observer<String?> {

                                            override fun onChanged(text: String?) {

                                                if(text != null && (text == "complate_delete_fold" || text == "complate_udapte_fold")){

                                                    folderPicker?.dismiss()

                                                    if(listMode == 0){
                                                        // Removes by the captured position, which points at
                                                        // the same item only if rootList has not been
                                                        // reordered or replaced since the confirm.
                                                        rootList.removeAt(position)
                                                    }
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        } )

                                    }
                                })

                                confirmDialog!!.show()
                                confirmDialog!!.setContent("确定删除该文件夹吗？")
                                confirmDialog!!.setDialogTitle("温馨提示")

                            }
                        }
                    })




                    // showNow attaches the dialog at once, so updateFileInfo on the next line can
                    // set fields on a shown dialog.
                    itemMenuDialog!!.showNow(childFragmentManager, "moreFoldDialog")
                    itemMenuDialog!!.updateFileInfo(updateCurrentList().get(position).name, updateCurrentList().get(position).childrenJson ?: "[]")




                }

                // Toggles the row's check, then recounts selected non-folder items to set the
                // toolbars. Example: two files checked hides rename but keeps the action bar;
                // unchecking both returns the default top bar.
                if (view.getId() == R.id.ch_item) {

                    viewModelSelect(position)
                    var selectedSize:Int = 0
                    for (i in 0 until updateCurrentList().size){

                        if(updateCurrentList().get(i).isSelected == true && !updateCurrentList().get(i).isFolder){
                            selectedSize++
                        }
                    }

                    if(selectedSize >= 2){

                        requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE

                    }else{
                        requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    }

                    if(selectedSize == 0){

                        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE

                    }else{

                        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.VISIBLE
                    }

                }


            }
        })

        // SET ITEM CLICK
        adapter.setOnItemClickListener(DocumentItemClickListener(this))


        // Wires the sort icon to a menu whose choices go to SortListener, which can set sortOption
        // and direction through the public setters.
        SortMenu.show(requireView().findViewById<ImageView>(R.id.iv_sort),SortListener(this))


        // ADD NEW FOLDER
        requireView().findViewById<ImageView>(R.id.iv_add_fold).setOnClickListener(AddFolderClickListener(this))


    }


//---------------------------------------------------------observeViewModel

    override fun observeViewModel() {

        // Each non-null emission replaces rootList with the emitted list, orders it by reverse
        // NameComparator, ends the refresh spinner and clears all selections. Null emissions are
        // ignored.
        viewModel.photoList.observe(this, object : Observer<MutableList<DocumentItem>?> {
            override fun onChanged(list: MutableList<DocumentItem>?) {

                if (list != null) {

                    requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()


                    rootList = list
                    rootList.sortWith(NameComparator())
                    rootList.reverse()
                    // Points currentList at the root data no matter what listMode is, and sends it
                    // to the adapter.
                    currentList = rootList

                    adapter.setNewData(currentList)
                    adapter.setAllSelected(false)
                }
            }

        })


    }

//---------------------------------------------------------

    override fun getLayoutId(): Int {

        return R.layout.frag_document_list


    }



//---------------------------------------------------------
    private fun showLevel(level: Int) {

        // Changing the level alone does not redraw; callers re-resolve the list and notify the
        // adapter.
        listMode = level
    }

    private fun  showRenameDialog(position: Int, type:String) {

        if (renameDialog == null) {

            // The content passed here matters only on first creation; the show call at the end
            // refreshes it for each row.
            renameDialog = RenameDialog(requireActivity(), "重命名", content = updateCurrentList().get(position).name)

        }

        renameDialog!!.setCallback(object : RenameDialog.InputDialogCallback {

            override fun onInput(content: String) {
                // Defaults to the opened root folder, because nested renames save the root record
                // that holds their JSON.
                var position1 = selectedPosition

                if(type == "renmae_fold"){
                    itemMenuDialog?.dismiss();
                    showFolderPicker()
                }else if(type == "renmae_fifle"){

                    // For "renmae_fifle" the progress dialog is shown only when selectedPosition
                    // is 0; selection mode is always cleared.
                    if(position1 == 0){

                        showFolderPicker()
                    }

                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    adapter.setAllSelected(false)
                }

                //跟新当前列表
                if(listMode == 0){
                    // At the root the renamed item is its own record, so that item is the one
                    // saved.
                    position1 = position
                    updateCurrentList().get(position).name = content
                    updateCurrentList().get(position).modifyTime = System.currentTimeMillis()
                }else if(listMode == 1){

                    updateCurrentList().get(position).name = content
                    updateCurrentList().get(position).modifyTime = System.currentTimeMillis()

                    // Level 1 items live only inside the parent's childrenJson, so the whole
                    // childList is serialized back into rootList[selectedPosition].
                    val gson = Gson()
                    rootList.get(selectedPosition).childrenJson =  gson.toJson(childList);

                }else if(listMode == 2){

                    updateCurrentList().get(position).name = content
                    updateCurrentList().get(position).modifyTime = System.currentTimeMillis()

                    // Level 2 writes back through two layers. With childPosition 1 and
                    // selectedPosition 3, grandChildList goes into childList[1].childrenJson, then
                    // childList into rootList[3].childrenJson, and rootList[3] is saved.
                    val gson = Gson()
                    childList.get(childPosition).childrenJson =  gson.toJson(grandChildList);
                    rootList.get(selectedPosition).childrenJson =  gson.toJson(childList);

                }

                // The type string doubles as the result tag, so the observer below recognises its
                // own completion.
                viewModel.savePhoto(rootList.get(position1), type)

                // Adds a new lifecycle-bound observer on each rename; a matching tag closes the
                // progress dialog and redraws the renamed row.
                viewModel.resultText.observe(this@DocumentListFragment, object : Observer<String?> {

                    override fun onChanged(text: String?) {

                        if(text != null && (text == "renmae_fifle" || text == "renmae_fold")){

                            folderPicker?.dismiss()

                            updateCurrentList()

                            adapter.notifyItemChanged(position)

                        }
                    }
                } )


            }
        })
        renameDialog!!.show()
        // Sets the title and the name of the row now being renamed, since the cached dialog may
        // still show an earlier name.
        renameDialog!!.show("重命名", content = updateCurrentList().get(position).name)
    }

    private fun loadData() {

        // 调用 reloadData() 方法触发数据加载
            try {
                // Any exception from starting the reload is swallowed; the list then stays as it
                // was and the refresh spinner does not stop.
                viewModel?.reloadData()
            } catch (e: Exception) {

            }


    }

    /**
     * Selection state is kept by the adapter; this only toggles the row at position.
     */
    private fun  viewModelSelect(position: Int) {

        adapter.toggleSelected(position)

    }

    /**
     * Sorts the visible level in place, so the backing level list keeps the new order. Options 0,
     * 2 and 5 reverse the comparator's order after sorting, while 1, 3 and 4 keep it. Any other
     * value leaves the order alone but still redraws.
     */
    private fun sortList() {
        when (sortOption) {
            0 -> {
                updateCurrentList().sortWith(FolderNameComparator())

                updateCurrentList().reverse()
            }
            1 -> {
                updateCurrentList().sortWith(FolderNameSecondComparator())
            }
            2 -> {
                updateCurrentList().sortWith(FolderOrderReverseComparator())

                updateCurrentList().reverse()
            }
            3 -> {
                updateCurrentList().sortWith(FolderOrderComparator())

            }
            4 -> {
                updateCurrentList().sortWith(FolderSortKeyComparator())


            }
            5 -> {
                updateCurrentList().sortWith(DateComparator())

                updateCurrentList().reverse()
            }
        }
        adapter.notifyDataSetChanged()

    }

    override fun onDestroyView() {


        super.onDestroyView()

    }



    /**
     * Maps 1 to 7 to fixed scan-category labels; 0, negatives and anything above 7 get the default
     * document-scan label.
     */
    fun getCategory(result:Int) : String{
        var type = "文档扫描"
        when(result){
            1 -> {
                type = "证件扫描"
            }
            2 ->{
                type = "拍图识字"
            }
            3 -> {
                type = "二维码扫描"
            }
            4->{
                type = "添加水印"
            }
            5->{
                type = "格式转换"
            }
            6->{
                type = "拍照翻译"
            }
            7->{
                type = "试卷分析"
            }

        }
        return type
    }
}
