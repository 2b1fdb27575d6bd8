package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.NouhinInfo;
import com.zalnetor.todock.info.TodockBoardInfo;

import java.util.List;

public class NouhinResponseBean extends ResponseBean implements IResposeBean, IBean {
    /**
     * The current list and its past counterpart share one element type but are kept apart, so
     * callers choose which set to read.
     */
    private List<NouhinInfo> nouhinInfos = null;
    private List<NouhinInfo> pastNouhinInfos = null;
    private List<TodockBoardInfo> todockBoardInfos = null;
    private List<TodockBoardInfo> pastTodockBoardInfos = null;

    public List<NouhinInfo> getNouhinInfos() {
        return nouhinInfos;
    }

    public void setNouhinInfos(List<NouhinInfo> nouhinInfos) {
        this.nouhinInfos = nouhinInfos;
    }


    public List<NouhinInfo> getPastNouhinInfos() {
        return pastNouhinInfos;
    }

    public void setPastNouhinInfos(List<NouhinInfo> pastNouhinInfos) {
        this.pastNouhinInfos = pastNouhinInfos;
    }

    public List<TodockBoardInfo> getTodockBoardInfos() {
        return todockBoardInfos;
    }

    public void setTodockBoardInfos(List<TodockBoardInfo> todockBoardInfos) {
        this.todockBoardInfos = todockBoardInfos;
    }

    public List<TodockBoardInfo> getPastTodockBoardInfos() {
        return pastTodockBoardInfos;
    }

    public void setPastTodockBoardInfos(List<TodockBoardInfo> pastTodockBoardInfos) {
        this.pastTodockBoardInfos = pastTodockBoardInfos;
    }
}
