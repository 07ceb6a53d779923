/*
 * Carries the vacancies returned to the user together with a registration flag, and tracks which
 * vacancy is chosen through each vacancy's isSelected field. Every getSelected method below starts
 * from getSelectedVacansion and walks down the chain vacancy, city, district, vacancy data, shift,
 * payment, returning null at the first level that has nothing selected. Because
 * getSelectedVacansion can set a flag, any of these getters can change state.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class VacansionResponse {
    private ArrayList<Vacansion> vacansions =new ArrayList<Vacansion>();
    private boolean userRegister;

    public ArrayList<Vacansion> getVacansions() {
        return vacansions;
    }

    public void setVacansions(ArrayList<Vacansion> vacansions) {
        this.vacansions = vacansions;
    }

    public boolean isUserRegister() {
        return userRegister;
    }

    public void setUserRegister(boolean userRegister) {
        this.userRegister = userRegister;
    }

    public Vacansion getSelectedVacansion(){
        // A single vacancy is marked selected and returned even if nothing set its flag.
        if(this.vacansions.size()==1){
            Vacansion vac = vacansions.get(0);
            vac.isSelected=true;
            return vac;
        }
        // Otherwise the first flagged vacancy in list order wins; none flagged, or an empty list,
        // gives null.
        for(Vacansion vacansion:this.vacansions){
            if(vacansion.isSelected)
                return vacansion;
        }
        return null;
    }
    /**
     * Returns null when no vacancy is selected; otherwise the city comes from that vacancy.
     */
    public City getSelectedCity(){
        Vacansion vacansion = getSelectedVacansion();
        if(vacansion!=null){
            return vacansion.getSelectedCity();
        }
        return null;
    }

    public District getSelectedDistrict(){
        Vacansion vacansion = getSelectedVacansion();
        if(vacansion!=null){
            City city = vacansion.getSelectedCity();
            if(city!=null){
                return city.getSelectedDistrict();
            }
        }
        return null;
    }

    public VacansionData getSelectedVacansionData(){
        Vacansion vacansion = getSelectedVacansion();
        if(vacansion!=null){
            City city = vacansion.getSelectedCity();
            if(city!=null){
                District district = city.getSelectedDistrict();
                if(district!=null){
                    return district.getSelectedVacansionData();
                }
            }
        }
        return null;
    }

    public Smena getSelectedSmena(){
        Vacansion vacansion = getSelectedVacansion();
        if(vacansion!=null){
            City city = vacansion.getSelectedCity();
            if(city!=null){
                District district = city.getSelectedDistrict();
                if(district!=null){
                    VacansionData vacansionData = district.getSelectedVacansionData();
                    if(vacansionData!=null)
                        return vacansionData.getSelectedSmena();
                }
            }
        }
        return null;
    }
    public SmenaPayment getSelectedPayment(){
        Vacansion vacansion = getSelectedVacansion();
        if(vacansion!=null){
            City city = vacansion.getSelectedCity();
            if(city!=null){
                District district = city.getSelectedDistrict();
                if(district!=null){
                    VacansionData vacansionData = district.getSelectedVacansionData();
                    if(vacansionData!=null){
                       Smena smena =  vacansionData.getSelectedSmena();
                       if(smena!=null){
                            return smena.getSelectedPayment();
                       }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Sets every flag, not just the chosen one, so at most one vacancy stays selected: with three
     * vacancies and index 1 the flags become false, true, false. An index outside 0 to size minus
     * one clears them all.
     */
    public void setSelectedVacansion(int vacansionIndex){
        for(int i=0;i<vacansions.size();i++){
            vacansions.get(i).isSelected =  (vacansionIndex==i);
        }
    }
}
