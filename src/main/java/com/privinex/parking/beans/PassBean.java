package com.privinex.parking.beans;

import java.util.List;

/**
 * Response listing passes under data.list, each a gid and a name; that extra list level sets it
 * apart from flat id-name lists such as PavilionBean.
 */
public class PassBean {

    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<Rows> list;

        public List<Rows> getList() {
            return list;
        }

        public static class Rows {

            private String gid;
            private String name;

            public String getGid() {
                return gid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
