package com.talveren.greeregister.modle;

import java.util.List;

/**
 * openaccess新增人员的数据：企业号和人员列表。
 */
public class PersonData2DTO {
    private String eid;
    private List<Person> persons;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }
}
