/*
 * Response listing monthly cards under data.list: each row ties an owner, given by id, name, phone
 * and address, and a car type to a group, an area and a park, and carries the plates and trucks on
 * that card. Only the trucks' check flag is writable; every other field is read as received.
 */
package com.privinex.parking.beans;

import java.util.List;

public class MonthlyCardBean {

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

        /**
         * One card row; carRosterList and truckList are lists, so a single owner entry can carry
         * several plates and several trucks.
         */
        public static class Rows {

            private String groupId;
            private String areaId;
            private String areaName;
            private String parkName;
            private String carTypeId;
            private String carTypeName;
            private String ownerId;
            private String ownerName;
            private String ownerPhone;
            private String ownerAddress;
            private List<CarRosterListBean> carRosterList;
            private List<TruckListBean> truckList;

            public String getGroupId() {
                return groupId;
            }

            public String getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getParkName() {
                return parkName;
            }

            public String getCarTypeId() {
                return carTypeId;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public String getOwnerId() {
                return ownerId;
            }

            public String getOwnerName() {
                return ownerName;
            }

            public String getOwnerPhone() {
                return ownerPhone;
            }

            public String getOwnerAddress() {
                return ownerAddress;
            }

            public List<CarRosterListBean> getCarRosterList() {
                return carRosterList;
            }

            public List<TruckListBean> getTruckList() {
                return truckList;
            }

            /**
             * Only the plate is read from each roster entry.
             */
            public static class CarRosterListBean {

                private String plate;

                public String getPlate() {
                    return plate;
                }
            }

            /**
             * TruckAdapter draws these items as cells, highlighting the ones whose check flag is
             * set.
             */
            public static class TruckListBean {

                private String gid;
                private String truckNo;
                /**
                 * enableTime and overdueTime are raw strings; parse them before comparing or
                 * sorting.
                 */
                private String enableTime;
                private String overdueTime;
                private boolean check;//延期时是否选中（本地）

                public String getGid() {
                    return gid;
                }

                public String getTruckNo() {
                    return truckNo;
                }

                public String getEnableTime() {
                    return enableTime;
                }

                public String getOverdueTime() {
                    return overdueTime;
                }

                public boolean isCheck() {
                    return check;
                }

                /**
                 * Changes only this object; the adapter showing it has to be notified before the
                 * highlight is redrawn.
                 */
                public void setCheck(boolean check) {
                    this.check = check;
                }
            }
        }
    }
}
